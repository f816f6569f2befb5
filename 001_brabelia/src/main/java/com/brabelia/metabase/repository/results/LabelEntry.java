package com.brabelia.metabase.repository.results;

/**
 * This is a concrete implementation of one label in the history log. It represents all data for one label 
 * in the label set associated to an entry in the history log.
 */
public class LabelEntry implements HistoryLogEntry {

    private String timeStamp;
    private String user;
    private String comment;
    /**
     * Unlike VersionEntry, this holds a single label string rather than a list.
     */
    private String label;
    private String version;
    
    /**
     * Constructor for LabelEntry.
     */
    public LabelEntry() {
        // Every field starts null until its setter is called.
        super();
    }

    /* (non-Javadoc)
     * @see com.brabelia.metabase.repository.results.HistoryLogEntry#getComment()
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * returns label value.
     */
    public String getLabel() {
        return this.label;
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
     * @param string
     */
    public void setLabel(String string) {
        this.label = string;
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
        // Always true, which separates label entries from VersionEntry in a history list.
        return true;
    }

}
