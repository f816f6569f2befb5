/*
 * Holds one VDB version as mutable properties, set one by one after the constructor takes the
 * name. Only the model list has a default, an empty list, so every other field stays null, 0 or
 * false until its setter runs. The map and byte-array setters keep the references they get, and
 * the getters hand back the same ones. getModels returns the held list itself, so changes made
 * through it change the definition.
 */
package com.brabelia.vdb.internal.runtime.model;

import com.brabelia.common.vdb.api.VDBDefn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * The runtime definition of a VDB version: its identity, state, models ({@link BasicVDBModelDefn}s),
 * connector bindings and types, and the archive and data roles it was deployed with.
 */
public class BasicVDBDefn implements VDBDefn, Serializable {

    private String name;
    private String description;
    private String fileName;
    private String version;
    private String uuid;
    private String createdBy;
    private Date dateCreated;
    /**
     * Reads as 0 until setStatus is called.
     */
    private short status;
    private Map connectorBindings;
    private Map connectorTypes;
    private byte[] vdbJar;
    private byte[] dataRoles;
    /**
     * Never null: it is only replaced by a new ArrayList, whose constructor throws on a null
     * collection before the assignment.
     */
    private Collection models = new ArrayList();
    private boolean hasWSDLDefined;

    public BasicVDBDefn(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public Map getConnectorBindings() {
        return connectorBindings;
    }

    public void setConnectorBindings(Map connectorBindings) {
        this.connectorBindings = connectorBindings;
    }

    public Map getConnectorTypes() {
        return connectorTypes;
    }

    public void setConnectorTypes(Map connectorTypes) {
        this.connectorTypes = connectorTypes;
    }

    public byte[] getVDBJar() {
        return vdbJar;
    }

    public void setVDBJar(byte[] vdbJar) {
        this.vdbJar = vdbJar;
    }

    public byte[] getDataRoles() {
        return dataRoles;
    }

    public void setDataRoles(byte[] dataRoles) {
        this.dataRoles = dataRoles;
    }

    public Collection getModels() {
        return models;
    }

    /**
     * Copies, so later changes to the caller's collection do not reach this definition; a null
     * argument throws NullPointerException and keeps the old list.
     */
    public void setModelInfos(Collection models) {
        this.models = new ArrayList(models);
    }

    public boolean hasWSDLDefined() {
        return hasWSDLDefined;
    }

    public void setHasWSDLDefined(boolean hasWSDLDefined) {
        this.hasWSDLDefined = hasWSDLDefined;
    }

    public String toString() {
        // Unset values print as null, e.g. "VDB Sales version null (null), file sales.vdb, models
        // [Orders]", where each model prints its name.
        return "VDB " + name + " version " + version + " (" + uuid + "), file " + fileName + ", models " + models; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }
}
