package com.brabelia.repository.record.field;

/**
 * A field holding a Boolean; numbers read from the store count as true when not 0.
 */
public class BooleanField extends Field {

    public BooleanField(final String theStoreName) {
        super(theStoreName);
    }

    public boolean get() {
        // A null field reads as false.
        return !isNull() && ((Boolean)getValue()).booleanValue();
    }

    protected Object convert(final Object theValue) {
        // Any number but 0 is true; text is true only when it reads "true" in any case.
        return theValue instanceof Number ? Boolean.valueOf(((Number)theValue).intValue() != 0) : Boolean.valueOf(theValue.toString());
    }
}
