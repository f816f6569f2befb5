/*
 * Attribute record whose value is a byte held in a ByteField and persisted in the
 * 'Store.ByteAttributes' store. set boxes a primitive byte into the inherited value field, and
 * toByte casts the stored value back, giving null when nothing was stored.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.field.ByteField;
import com.brabelia.repository.record.field.Field;

public final class ByteAttributeRecord extends AbstractAttributeRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "Store.ByteAttributes"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public ByteAttributeRecord() {
        super(STORE_NAME);
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    protected Field getValueField() {
        // Builds a new field on each call; the base constructor calls this once and adds the
        // result as the value field.
        return new ByteField(VALUE_FIELD);
    }

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    public void set( final byte value ) {
        // Boxes the byte so it goes through the generic setValue.
        setValue(new Byte(value));
    }

    public Byte toByte() {
        return (Byte)getValue();
    }
}
