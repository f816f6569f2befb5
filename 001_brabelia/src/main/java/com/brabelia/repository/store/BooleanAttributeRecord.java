/*
 * Attribute record whose value is a boolean held in a BooleanField and persisted in the
 * 'Store.BooleanAttributes' store. set boxes a primitive into the inherited value field, and
 * toBoolean casts the stored value back, giving null when nothing was stored.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.field.BooleanField;
import com.brabelia.repository.record.field.Field;

public final class BooleanAttributeRecord extends AbstractAttributeRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "Store.BooleanAttributes"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public BooleanAttributeRecord() {
        super(STORE_NAME);
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    protected Field getValueField() {
        // Builds a new field on each call; the base constructor calls this once and adds the
        // result as the fifth field.
        return new BooleanField(VALUE_FIELD);
    }

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    public void set( final boolean value ) {
        // Uses the shared Boolean constants instead of creating new wrapper objects.
        setValue(value ? Boolean.TRUE : Boolean.FALSE);
    }

    public Boolean toBoolean() {
        return (Boolean)getValue();
    }
}
