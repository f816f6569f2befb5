/*
 * Stores any value as its toString text, so an Integer 5 becomes "5"; get returns it, or null when
 * unset.
 */
package com.brabelia.repository.record.field;

/**
 * A field holding a String.
 */
public class StringField extends Field {

    public StringField(final String theStoreName) {
        super(theStoreName);
    }

    public String get() {
        return (String)getValue();
    }

    protected Object convert(final Object theValue) {
        return theValue.toString();
    }
}
