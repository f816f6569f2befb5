package com.brabelia.repository.record.field;

/**
 * A field holding a Long; numbers read from the store are converted.
 */
public class LongField extends Field {

    public LongField(final String theStoreName) {
        super(theStoreName);
    }

    public long get() {
        // A null field reads as 0; use isNull to tell them apart.
        return isNull() ? 0 : ((Long)getValue()).longValue();
    }

    public void set(final long theValue) {
        setValue(Long.valueOf(theValue));
    }

    protected Object convert(final Object theValue) {
        // Fractions are cut toward zero, e.g. 2.9 becomes 2; text must be a whole number.
        return theValue instanceof Number ? Long.valueOf(((Number)theValue).longValue()) : Long.valueOf(theValue.toString());
    }
}
