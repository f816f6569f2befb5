package com.brabelia.metabase.repository.results;

/**
 * This intreface is to represent one entry in the history log for a versionable item in the repository. It can have
 * different implementations to represent a version and a label.
 */
public interface HistoryLogEntry {

    String getComment();
    /**
     * LabelEntry returns true and VersionEntry false, so mixed entries can be told apart without
     * instanceof.
     */
    boolean isLabel();
    String getTimeStamp();
    String getUser();
    String getVersion();
    
}
