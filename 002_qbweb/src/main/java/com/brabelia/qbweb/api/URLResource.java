package com.brabelia.qbweb.api;

/**
 * A value paired with the text shown for it in a select list.
 */
public interface URLResource {

    /** Returns the actual value, not the one used for display in the select. */
    public Object getValue();
    
    /** Returns the value used for display. */
    public String getDisplayValue();

}
