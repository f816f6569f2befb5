package com.brabelia.server.admin.apiimpl.rmc;

import java.util.Date;

public class RMCTreeEntry implements RMCEntry {

    /**
     * SPACE is the empty string despite its name, and it is the path for entries with no parent
     * folder.
     */
    final String SPACE = "";


    //The path of the model that the RMC belongs to
    private String path = null;
    //The name of the RMC
    private String name  = null;
    //the version
    private String version = null;
    //pathWithName
    private String fullPath = null;
    //the UUID
    private String uuid = null;

    //true if this entry is associated with a physical model or false if virtual
    private boolean isPhysicalModel = false;
    
    //the date created
    private Date createdDate = null;
    //created by
    private String createdBy= null;

    /**
     * pathWithName must not be null, or lastIndexOf throws.
     */
    public RMCTreeEntry(String name, String pathWithName, boolean isPhysicalModel) {
        this.name = name;
        this.isPhysicalModel=isPhysicalModel;
        this.fullPath = pathWithName;
        //carve out the path
        int idx = pathWithName.lastIndexOf('/');
        // The check is idx > 0, not >= 0, so "/a.vdb" (idx 0) and "a.vdb" (idx -1) both get the
        // empty path. "/f/a.vdb" gives "/f".
        if(idx > 0) {
            this.path = pathWithName.substring(0,idx);
        } else {
            this.path = SPACE;
        }
    }

    /**
     * set the Version for this entry
     * @param version, never null.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Set the UUID for this entry.
     * @param uuid, never null
     */
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Set the date created for this entry.
     * @param date created, never null
     */
    public void setCreationDate(Date creationDate) {
        this.createdDate = creationDate;
    }
    
    /**
     * Set the createdBy for this entry.
     * @param createdBy, may be the empty space.
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }


    public String getName() {
        return this.name;
    }

    public String getPathWithName() {
        return this.fullPath;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Indicates if this model is of type physical.
     * @return true means part of RMC is a physical model, false - part of RMC is a virtual model
     */
    public boolean isPhysical() {
        return this.isPhysicalModel;
    }
    
    /**
     * Answer the version for this entry
     * @return version, never null. Could be the string "NOVERSION"
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Answer the UUID for this entry
     * @return uuid, never null
     */
    public String getUUID() {
        return this.uuid;
    }

    public String toString() {
        // Only the path and name are shown, which keeps the dump short.
        String result = "RMCEntry:  path: " + getPathWithName() + " name: " + getName();
        return result;
    }
    
    /**
     * Answer who created this entry
     * @return createdBy, may be Space.
     */
    public String getCreatedBy() {
        return this.createdBy;
    }
    
    /**
     * Answer the date created for this entry
     * @return date created, never null
     */
    public Date getDateCreated() {
        return this.createdDate;
    }


}
