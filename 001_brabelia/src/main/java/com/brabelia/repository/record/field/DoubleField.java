/*
 * Stores values as Double: a Number goes through doubleValue, and other values are parsed from
 * their text, so "2.5" gives 2.5.
 */
package com.brabelia.repository.record.field;

/**
 * A field holding a Double.
 */
public class DoubleField extends Field {

    public DoubleField(final String theStoreName) {
        super(theStoreName);
    }

    protected Object convert(final Object theValue) {
        return theValue instanceof Number ? Double.valueOf(((Number)theValue).doubleValue()) : Double.valueOf(theValue.toString());
    }
}
