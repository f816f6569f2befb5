package com.brabelia.repository.store;

import com.brabelia.repository.record.field.DoubleField;
import com.brabelia.repository.record.field.Field;

public final class DoubleAttributeRecord extends AbstractAttributeRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "Store.DoubleAttributes"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public DoubleAttributeRecord() {
        super(STORE_NAME);
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    protected Field getValueField() {
        // Builds a new field on each call; the base constructor calls this once and adds the
        // result as the value field.
        return new DoubleField(VALUE_FIELD);
    }

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    public void set( final double value ) {
        // Boxes the double so it goes through the generic setValue.
        setValue(new Double(value));
    }

    public Double toDouble() {
        return (Double)getValue();
    }
}
