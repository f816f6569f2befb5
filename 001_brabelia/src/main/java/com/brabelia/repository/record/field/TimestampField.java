/*
 * Stores values as java.sql.Timestamp: a Timestamp is kept as given, and any other value must be a
 * java.util.Date, whose milliseconds build a new Timestamp.
 */
package com.brabelia.repository.record.field;

/**
 * A field holding a java.sql.Timestamp.
 */
public class TimestampField extends Field {

    public TimestampField(final String theStoreName) {
        super(theStoreName);
    }

    public java.sql.Timestamp get() {
        return (java.sql.Timestamp)getValue();
    }

    protected Object convert(final Object theValue) {
        return theValue instanceof java.sql.Timestamp ? theValue : new java.sql.Timestamp(((java.util.Date)theValue).getTime());
    }
}
