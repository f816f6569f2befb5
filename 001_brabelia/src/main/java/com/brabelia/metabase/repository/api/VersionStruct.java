package com.brabelia.metabase.repository.api;

import java.io.Serializable;

/**
 * A version of a file in its history, with the labels on it.
 */
public class VersionStruct implements Serializable {
    public String version;
    public AuditStruct audit;
    /**
     * Filled in when the history call asked for labels.
     */
    public LabelStruct[] labels;
}
