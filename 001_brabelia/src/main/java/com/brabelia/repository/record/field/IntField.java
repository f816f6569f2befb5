/*
 * Stores values as Integer: a Number is cut by intValue, so 7.9 becomes 7; other values are parsed
 * from their text.
 */
package com.brabelia.repository.record.field;

/**
 * A field holding an Integer.
 */
public class IntField extends Field {

    public IntField(final String theStoreName) {
        super(theStoreName);
    }

    /**
     * A null field reads as 0, the same as a stored 0; isNull tells them apart.
     */
    public int get() {
        return isNull() ? 0 : ((Integer)getValue()).intValue();
    }

    protected Object convert(final Object theValue) {
        return theValue instanceof Number ? Integer.valueOf(((Number)theValue).intValue()) : Integer.valueOf(theValue.toString());
    }
}
