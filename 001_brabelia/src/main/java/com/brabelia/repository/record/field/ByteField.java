/*
 * Stores values as Byte: a Number is narrowed by byteValue, so 300 becomes 44; other values are
 * parsed from their text.
 */
package com.brabelia.repository.record.field;

/**
 * A field holding a Byte.
 */
public class ByteField extends Field {

    public ByteField(final String theStoreName) {
        super(theStoreName);
    }

    protected Object convert(final Object theValue) {
        return theValue instanceof Number ? Byte.valueOf(((Number)theValue).byteValue()) : Byte.valueOf(theValue.toString());
    }
}
