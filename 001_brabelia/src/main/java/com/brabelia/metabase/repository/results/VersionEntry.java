package com.brabelia.metabase.repository.results;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is a concrete implementation of one version in the history log. It represents all data for one version 
 * The attribute for labels in this version are of List type where everyone item in the list will be a LabelEntry.
 */
public class VersionEntry implements HistoryLogEntry {

    private String timeStamp;
    private String user;
    private String comment;
    private List labels;
    private String version;
    
    /**
     * Constructor for VersionEntry.
     */
    public VersionEntry() {
        super();
    }

    /* (non-Javadoc)
     * @see com.brabelia.metabase.repository.results.HistoryLogEntry#getComment()
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * returns list of label entries.
     */
    public List getLabels() {
        // Never returns null. Without labels it returns the shared immutable
        // Collections.EMPTY_LIST, so adding to the returned list throws until a label has been
        // added.
        if (this.labels != null) {
            return labels;
        } 
        return Collections.EMPTY_LIST;
    }
    
    /**
     * @see com.brabelia.metabase.repository.results.HistoryLogEntry#getTimeStamp()
     */
    public String getTimeStamp() {
        return this.timeStamp;
    }

    /**
     * @see com.brabelia.metabase.repository.results.HistoryLogEntry#getUser()
     */
    public String getUser() {
        return this.user;
    }

    /**
     * @see com.brabelia.metabase.repository.results.HistoryLogEntry#getVersion()
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * @param string
     */
    public void setComment(String string) {
        this.comment = string;
    }

    /**
     * @param list
     */
    public void setLabels(List list) {
        // Stores the reference. Null makes getLabels return the empty list again, and an
        // unmodifiable list makes addLabelEntry throw.
        this.labels = list;
    }
    
    /**
     * @param entry
     */
    public void addLabelEntry(LabelEntry entry) {
        // The list is created on the first add. Entries, including null, are appended in call
        // order.
        if (labels == null) {
            labels = new ArrayList();
        }
        labels.add(entry);
    }

    /**
     * @param string
     */
    public void setTimeStamp(String string) {
        timeStamp = string;
    }

    /**
     * @param string
     */
    public void setUser(String string) {
        this.user = string;
    }

    /**
     * @param string
     */
    public void setVersion(String string) {
        this.version = string;
    }

    /* (non-Javadoc)
     * @see com.brabelia.metabase.repository.results.HistoryLogEntry#isLabel()
     */
    public boolean isLabel() {
        // Always false, which separates version entries from LabelEntry.
        return false;
    }

}
