package com.brabelia.metabase.repository.api;

import java.io.Serializable;

/**
 * A label on a version of a file.
 */
public class LabelStruct implements Serializable {
    public String label;
    /**
     * Who set the label and when, apart from the audit of the version itself.
     */
    public AuditStruct audit;
}
