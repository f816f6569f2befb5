/*
 * One version of an RMC, kept as a full VDB definition that also answers RMCEntry queries.
 * RMCHelper builds one per history element from a name and then sets its fields; the other
 * constructor copies them from an existing VDBDefn. The path with name is held only here and must
 * be set before getPath is called.
 */
package com.brabelia.server.admin.apiimpl.rmc;

import com.brabelia.common.vdb.api.VDBDefn;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.vdb.internal.runtime.model.BasicVDBDefn;

public class RMCVersionEntry extends BasicVDBDefn implements RMCEntry {

    private String fullPath = null;

    public RMCVersionEntry(String name) {
        super(name);
        ArgCheck.isNotNull(name, "Name cannot be null");
    }

    public RMCVersionEntry(VDBDefn defn) {
        super(defn.getName());
        ArgCheck.isNotNull(defn, "VDBDefn cannot be null");

        setConnectorBindings(defn.getConnectorBindings());
        setConnectorTypes(defn.getConnectorTypes());
        setFileName(defn.getFileName());
        setCreatedBy(defn.getCreatedBy());
        setDateCreated(defn.getDateCreated());
        setDescription(defn.getDescription());
        setModelInfos(defn.getModels());
        setStatus(defn.getStatus());
        setUUID(defn.getUUID());
        setVDBJar(defn.getVDBJar());
        setVersion(defn.getVersion());
        setHasWSDLDefined(defn.hasWSDLDefined());
        setDataRoles(defn.getDataRoles());
    }

    public String getPathWithName() {
        return this.fullPath;
    }

    public void setPathWithName(String name) {
        this.fullPath = name;
    }

    public String getPath() {
        //carve out the path
        int idx = this.fullPath.lastIndexOf('/');
        String path = null;
        if(idx > 0) {
            path = this.fullPath.substring(0,idx);
        } else {
            path = this.fullPath;
        }
        return path;
    }

    /**
     * Set the name of this entry.
     * @param name, the name of this entry.
     */
    public void setName(String name) {
        ArgCheck.isNotNull(name, "Name cannot be null");
        super.setName(name);
    }

    /**
     * Appends the full path on its own line after the superclass dump.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nFullPath " + this.getPathWithName());
        return super.toString() + sb.toString();
    }

}
