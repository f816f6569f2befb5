package com.brabelia.qbweb.api.impl;

import com.brabelia.qbweb.api.URLResource;

/**
 * A string cell too long to show in the results: its start is shown as a link, and the whole
 * string is kept to show when the link is followed.
 */
public class LongStringValueURLResource implements URLResource {

    private final String displayValue;
    private final String value;

    /**
     * displayValue is the shown start and value the whole string, both fixed here; toString gives
     * only displayValue.
     */
    public LongStringValueURLResource(String displayValue, String value) {
        this.displayValue = displayValue;
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }

    public String getDisplayValue() {
        return this.displayValue;
    }

    public String toString() {
        return this.displayValue;
    }
}
