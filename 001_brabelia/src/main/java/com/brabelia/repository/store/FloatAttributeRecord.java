/*
 * Attribute record whose value is a float held in a FloatField and persisted in the
 * 'Store.FloatAttributes' store. set boxes a primitive float into the inherited value field, and
 * toFloat casts the stored value back, giving null when nothing was stored.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.field.Field;
import com.brabelia.repository.record.field.FloatField;

public final class FloatAttributeRecord extends AbstractAttributeRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "Store.FloatAttributes"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public FloatAttributeRecord() {
        super(STORE_NAME);
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    protected Field getValueField() {
        // Builds a new field on each call; the base constructor calls this once and adds the
        // result as the value field.
        return new FloatField(VALUE_FIELD);
    }

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    public void set( final float value ) {
        // Boxes the float so it goes through the generic setValue.
        setValue(new Float(value));
    }

    public Float toFloat() {
        return (Float)getValue();
    }
}
