package com.brabelia.metabase.repository.results;

import com.brabelia.core.id.ObjectID;
import com.brabelia.metabase.repository.RepositoryParameters;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * A RepositoryResult is the standard result produced for a repository item.
 */
public class RepositoryResult {

    /**
     * Fields not given to a constructor start as null, 0 or false.
     */
    private IStatus status;
    private IPath resourcePath;
    private ObjectID id;
    private String version;
    private String name;
    private ObjectID parentId;
    private String checkedOutTo;
    private String checkedOutTime;
    private String lastModDate;
    private String lastModUser;
    private String comment;
    private int itemType;
    private boolean isFile;
    private boolean isDeleted;

    /**
     * Constructor for RepositoryResult. 
     */
    public RepositoryResult() {
        super();
    }
    
    /**
     * Constructor for RepositoryResult.
     * @param params
     * @param status the status associated to this item
     */
    public RepositoryResult(RepositoryParameters params, IStatus status) {
        // params must be non-null. Only id, version and path are taken from it; status is passed
        // separately.
        this(params.getId(), params.getVersion(), params.getPath(), status);
    }

    /**
     * Constructor for RepositoryResult.
     * @param id is the object ID of the affected item
     * @param version the version label of the affected item
     * @param resourcePath the path of the affected item
     * @param status the status associated to this item
     */
    public RepositoryResult(ObjectID id, String version, IPath resourcePath, IStatus status) {
        this.id = id;
        this.version = version;
        this.resourcePath = resourcePath;
        this.status = status;
    }
    
    /**
     * Copies the content of the current object into the RepositoryResult
     * argument
     * @param result The RepositoryResult object to copy the content into
     */
    public void copyInto(RepositoryResult result) {
        // Copies every field, each by reference. A new field must be added here too, or the folder
        // copies made by RepositoryChildrenResult lose it. Subclass fields such as children or
        // content are not copied.
        result.setStatus(getStatus());
        result.setPath(getPath());
        result.setID(getID());
        result.setVersion(getVersion());
        result.setName(getName());
        result.setParentId(getParentId());
        result.setCheckedOutTo(getCheckedOutTo());
        result.setCheckedOutTime(getCheckedOutTime());
        result.setLastModifiedDate(getLastModifiedDate());
        result.setLastModifiedUser(getLastModifiedUser());
        result.setComment(getComment());
        result.setItemType(getItemType());
        result.setFile(isFile());
        result.setDeleted(isDeleted());
    }

    /**
     * Fetch the object ID for the node associated with this result object
     * @return id The ID of the node
     */
    public ObjectID getID() {
        return id;
    }

    /**
     * Fetch the IPath path of the node specified by an instance of this result object
     * @return dataPath The path of the node represented by the instance of this result object
     */
    public IPath getPath() {
        return resourcePath;
    }

    /**
     * Fetch the associated status
     * @return status The IStatus object representing the status
     */
    public IStatus getStatus() {
        return status;
    }
    
    /**
     * Fetch the associated version number
     */
    public String getVersion(){
        return version;
    }
    
    /**
     * Fetch the associated name of the node
     */
    public String getName(){
        return name;
    }
    
    /**
     * Get the last modification date
     * @return String with date and time
     */
    
    public String getLastModifiedDate(){
        return lastModDate;
    }
    
    /**
     * Get who has the node checked out, or null
     * @return String username
     */
    
    public String getCheckedOutTo(){
        return checkedOutTo;
    }
    
    /**
     * Get who has modified the node most recently
     * @return String with username
     */
    
    public String getLastModifiedUser(){
        return lastModUser;
    }

    /**
     * Get comment
     * @return String with comment
     */    
        
    public String getComment(){
        return comment;
    }
    
    public ObjectID getParentId(){
        return parentId;
    }
    /**
     * Get Date/Time when node was checked out
     */
    
    public String getCheckedOutTime(){
        return checkedOutTime;
    }
    
    /**
     * Method getItemType.
     * @return int
     */
    public int getItemType() {
        return itemType;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }    

    /**
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param objectID
     */
    public void setID(ObjectID objectID) {
        this.id = objectID;
    }

    /**
     * @param string
     */
    public void setCheckedOutTo(String string) {
        this.checkedOutTo = string;
    }

    /**
     * @param path representing the resource
     */
    public void setPath(IPath path) {
        this.resourcePath = path;
    }

    /**
     * @param string representing the last modified date of a resource
     */
    public void setLastModifiedDate(String string) {
        this.lastModDate = string;
    }

    /**
     * @param string representing the last modified user of a resource
     */
    public void setLastModifiedUser(String string) {
        this.lastModUser = string;
    }

    /**
     * @param string representing the version of a resource
     */
    public void setVersion(String string) {
        this.version = string;
    }

    /**
     * @param s
     */
    public void setComment(String s) {
        this.comment = s;
    }

    /**
     * @param iStatus
     */
    public void setStatus(IStatus iStatus) {
        this.status = iStatus;
    }

    public void setParentId(ObjectID parentId){
        this.parentId = parentId;
    }
 
    /**
     * @param b
     */
    public void setFile(boolean b) {
        // getAllItemChildren relies on this flag to keep files and drop folders.
        isFile = b;
    }

    /**
     * @param b
     */
    public void setDeleted(boolean b) {
        isDeleted = b;
    }

    /**
     * @param string
     */
    public void setCheckedOutTime(String string) {
        this.checkedOutTime = string;
    }

    /**
     * Method setItemType.
     * @param number
     */
    public void setItemType(int number) {
        itemType = number;
    }
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Delegates to the protected toString(int, StringBuffer) so subclasses append their own
        // fields at the right indentation.
        StringBuffer buf = new StringBuffer();
        toString(0,buf);
        return buf.toString();
    }
    
    /**
     * Prints name, version, type and path only; status, id and lock data are left out. Null values
     * print as "null".
     */
    protected void toString(int tab, StringBuffer buf) {
        buf.append(tabString(tab));
        buf.append("Name:");  //$NON-NLS-1$
        buf.append(this.name);
        buf.append(" Version:");  //$NON-NLS-1$
        buf.append(this.version);
        buf.append(" type:");  //$NON-NLS-1$
        buf.append(this.itemType);
        buf.append(" Path:");  //$NON-NLS-1$
        buf.append(this.resourcePath);    
        if(isDeleted) {
            buf.append(" DELETED");   //$NON-NLS-1$
        }
        
    }
    
    /**
     * Two spaces per level, e.g. tab 3 gives six spaces. Zero or a negative value gives an empty
     * string.
     */
    protected String tabString(int tab) {
        StringBuffer buffer = new StringBuffer();
        for(int i =0; i<tab; i++){
          buffer.append("  ");   //$NON-NLS-1$
        }
        return buffer.toString();
    }

}
