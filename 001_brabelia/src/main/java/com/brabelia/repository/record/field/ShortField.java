/*
 * Stores values as Short: a Number is narrowed by shortValue, so 40000 becomes -25536; other
 * values are parsed from their text.
 */
package com.brabelia.repository.record.field;

/**
 * A field holding a Short.
 */
public class ShortField extends Field {

    public ShortField(final String theStoreName) {
        super(theStoreName);
    }

    protected Object convert(final Object theValue) {
        return theValue instanceof Number ? Short.valueOf(((Number)theValue).shortValue()) : Short.valueOf(theValue.toString());
    }
}
