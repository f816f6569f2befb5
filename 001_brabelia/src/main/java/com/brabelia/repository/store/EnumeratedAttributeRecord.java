/*
 * Attribute record whose value is a long held in a LongField and persisted in the store named
 * 'EnumeratedAttributes'. set boxes the long into the inherited value field, and toLong casts the
 * stored value back, giving null when nothing was stored.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.field.Field;
import com.brabelia.repository.record.field.LongField;

public final class EnumeratedAttributeRecord extends AbstractAttributeRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "EnumeratedAttributes"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public EnumeratedAttributeRecord() {
        super(STORE_NAME);
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    protected Field getValueField() {
        // The value is held as a long; builds a new field on each call, and the base constructor
        // adds it once.
        return new LongField(VALUE_FIELD);
    }

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    public void set( final long value ) {
        // Boxes the long so it goes through the generic setValue.
        setValue(new Long(value));
    }

    public Long toLong() {
        return (Long)getValue();
    }
}
