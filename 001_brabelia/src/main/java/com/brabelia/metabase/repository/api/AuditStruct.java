package com.brabelia.metabase.repository.api;

import java.io.Serializable;
import java.util.Date;

/**
 * Who made a version or label, when, and with what comment.
 */
public class AuditStruct implements Serializable {
    /**
     * With no serialVersionUID, changing these fields changes the serialized class.
     */
    public Date timeStamp;
    public String user;
    public String comment;
}
