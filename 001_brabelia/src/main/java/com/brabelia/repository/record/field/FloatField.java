/*
 * Stores values as Float: a Number goes through floatValue, losing digits beyond float precision;
 * other values are parsed from their text.
 */
package com.brabelia.repository.record.field;

/**
 * A field holding a Float.
 */
public class FloatField extends Field {

    public FloatField(final String theStoreName) {
        super(theStoreName);
    }

    protected Object convert(final Object theValue) {
        return theValue instanceof Number ? Float.valueOf(((Number)theValue).floatValue()) : Float.valueOf(theValue.toString());
    }
}
