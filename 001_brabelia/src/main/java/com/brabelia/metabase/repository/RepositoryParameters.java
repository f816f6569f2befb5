package com.brabelia.metabase.repository;

import com.brabelia.core.BrabeLiaRuntimeException;
import com.brabelia.core.id.ObjectID;

import org.eclipse.core.runtime.IPath;

/**
 * The input of a {@link RepositoryCommand}: the entry (path, id, version), the user, the contents
 * and the options of the operation. The depth of a children listing is 1 and the item type filter
 * is off (-1) unless set.
 */
public class RepositoryParameters implements Cloneable {

    private IPath path;
    private ObjectID id;
    private ObjectID parentId;
    private String version;
    private String userName;
    private String comments;
    private String label;
    /**
     * Dates are held as strings and are written into the request XML unchanged by
     * MessageFactory.createRequest.
     */
    private String lastModifiedDate;
    private String fromDate;
    private String toDate;
    private String historyUser;
    /**
     * hasContents() tests only for null, so an empty array still counts as contents.
     */
    private byte[] contents;
    private boolean file;
    private boolean keepCheckedOut;
    private boolean includeLabels;
    private boolean labelsOnly;
    private boolean detailIncluded;
    /**
     * Default 1: with nothing set, a listing gives the direct children and not the entry alone
     * (0).
     */
    private int depth = 1;
    /**
     * Default -1: createRequest writes a response entry type only when this is 0 or more, so an
     * unset value means no filter.
     */
    private int itemType = -1;

    public IPath getPath() {
        return path;
    }

    public void setPath(IPath path) {
        this.path = path;
    }

    public ObjectID getId() {
        return id;
    }

    public void setId(ObjectID id) {
        this.id = id;
    }

    public ObjectID getParentId() {
        return parentId;
    }

    public void setParentId(ObjectID parentId) {
        this.parentId = parentId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** @return the date in the pattern of {@link com.brabelia.core.util.DateUtil} */
    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /** @return the earliest date of the history entries wanted, or null for no limit */
    public String getFromDate() {
        return fromDate;
    }

    /** @return the latest date of the history entries wanted, or null for no limit */
    public String getToDate() {
        return toDate;
    }

    /** @return the only user whose history entries are wanted, or null for all users */
    public String getHistoryUser() {
        return historyUser;
    }

    public byte[] getContents() {
        return contents;
    }

    public void setContents(byte[] contents) {
        this.contents = contents;
    }

    public boolean hasContents() {
        return contents != null;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public boolean getKeepCheckedOut() {
        return keepCheckedOut;
    }

    public void setKeepCheckedOut(boolean keepCheckedOut) {
        this.keepCheckedOut = keepCheckedOut;
    }

    public boolean shouldIncludeLabels() {
        return includeLabels;
    }

    public void setIncludeLabels(boolean includeLabels) {
        this.includeLabels = includeLabels;
    }

    public boolean labelsOnly() {
        return labelsOnly;
    }

    public void setLabelsOnly(boolean labelsOnly) {
        this.labelsOnly = labelsOnly;
    }

    public boolean isDetailIncluded() {
        return detailIncluded;
    }

    public void setDetailIncluded(boolean detailIncluded) {
        this.detailIncluded = detailIncluded;
    }

    /** @return 0 for the entry alone, 1 for its children, 2 to expand the child folders too */
    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /** @return the item type to keep in a detailed children listing; negative keeps all */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** @return a shallow copy */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new BrabeLiaRuntimeException(e);
        }
    }
}
