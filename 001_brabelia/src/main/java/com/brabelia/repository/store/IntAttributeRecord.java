/*
 * Attribute record whose value is an int held in an IntField and persisted in the
 * 'Store.IntAttributes' store. set boxes a primitive int into the inherited value field, and
 * toInteger casts the stored value back, giving null when nothing was stored.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.field.Field;
import com.brabelia.repository.record.field.IntField;

public final class IntAttributeRecord extends AbstractAttributeRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "Store.IntAttributes"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public IntAttributeRecord() {
        super(STORE_NAME);
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    protected Field getValueField() {
        // Builds a new field on each call; the base constructor calls this once and adds the
        // result as the value field.
        return new IntField(VALUE_FIELD);
    }

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    public void set( final int value ) {
        // Boxes the int so it goes through the generic setValue.
        setValue(new Integer(value));
    }

    public Integer toInteger() {
        return (Integer)getValue();
    }
}
