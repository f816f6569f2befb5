package com.brabelia.common.vdb.api;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * The definition of a virtual database (VDB), as its definition file gives it.
 */
public interface VDBDefn {

    String getName();

    String getDescription();

    /**
     * The definition file it was read from.
     */
    String getFileName();

    String getVersion();

    String getUUID();

    String getCreatedBy();

    Date getDateCreated();

    short getStatus();

    /** @return connector binding name to binding */
    Map getConnectorBindings();

    /** @return connector type name to type */
    Map getConnectorTypes();

    /** @return the models of the VDB */
    Collection getModels();

    byte[] getVDBJar();

    byte[] getDataRoles();

    boolean hasWSDLDefined();
}
