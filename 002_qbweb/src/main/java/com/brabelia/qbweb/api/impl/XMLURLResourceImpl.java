package com.brabelia.qbweb.api.impl;

import com.brabelia.qbweb.api.URLResource;

/**
 * An XML document of an XML result: a label is shown as a link, and the document itself is kept
 * to serve when the link is followed. A new resource has an empty label and no document.
 */
public class XMLURLResourceImpl implements URLResource {

    /**
     * A new resource shows the empty string until setString is called, and its document stays null
     * until setValue.
     */
    private String string = ""; //$NON-NLS-1$
    private Object value;

    /** Sets the label shown for the document. */
    public void setString(String string) {
        // getDisplayValue and toString both return this label, so the link shows it.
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
