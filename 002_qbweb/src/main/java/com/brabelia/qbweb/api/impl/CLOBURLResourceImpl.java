package com.brabelia.qbweb.api.impl;

import com.brabelia.qbweb.api.URLResource;

/**
 * A CLOB result cell: the first characters of the CLOB are shown as a link, and the CLOB itself
 * is kept to show in full when the link is followed.
 */
public class CLOBURLResourceImpl implements URLResource {

    /**
     * A new resource shows the empty string until setString is called, and its value stays null
     * until setValue.
     */
    private String string = ""; //$NON-NLS-1$
    private Object value;

    /** Sets the text shown for the CLOB. */
    public void setString(String string) {
        // getDisplayValue and toString both return this text, so it is what the link shows.
        this.string = string;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }

    public String getDisplayValue() {
        return this.string;
    }

    public String toString() {
        return this.string;
    }
}
