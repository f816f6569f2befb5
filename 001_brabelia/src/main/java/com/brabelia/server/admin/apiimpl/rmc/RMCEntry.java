package com.brabelia.server.admin.apiimpl.rmc;

import java.io.Serializable;
import java.util.Date;

/**
 * This is the contract shared by entries parsed from metabase responses and by version entries.
 * Its getters promise non-null values, but the implementations only pass on what their setters
 * received.
 */
public interface RMCEntry extends Serializable {

    /**
     * get the name of the RMC
     * @return name, never null
     */
    public String getName();

    /**
     * get the path of the RMC with its name on the end - usually same as the name
     * of the RMC
     * @return pathWithName.  Never null.
     */
    public String getPathWithName();

    /**
     * get the path w/o the name on the end of the RMC
     * @return path, never null.
     */
    public String getPath();

    /**
     * get the version associated with this entry.
     * @return version, never null.
     */
    public String getVersion();

    /**
     * get the UUID associated with this entry.
     * @return uuid, never null.
     */
    public String getUUID();

    /**
     * get the date created associated with this entry.
     * @return date, never null.
     */
    public Date getDateCreated();

    /**
     * get the createdBy associated with this entry.
     * @return createdBy
     */
    public String getCreatedBy();

    /**
     * dump of an RMC object
     */
    public String toString();

}
