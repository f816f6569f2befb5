/*
 * Attribute record whose value is a character large object held in a ClobField and persisted in
 * 'Store.ClobAttributes'. Whatever is passed to setValue is stored as a java.sql.Clob: values that
 * are already Clobs go straight to the base record, and anything else is turned into text with
 * toString and wrapped in a ClobImpl first.
 */
package com.brabelia.repository.store;

import com.brabelia.common.types.ClobImpl;
import com.brabelia.repository.record.field.ClobField;
import com.brabelia.repository.record.field.Field;

import java.sql.Clob;

public class ClobAttributeRecord extends AbstractAttributeRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "Store.ClobAttributes"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public ClobAttributeRecord() {
        super(STORE_NAME);
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    @Override
    protected Field getValueField() {
        return new ClobField(VALUE_FIELD);
    }

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    public void set( final String value ) {
        // Goes through the overridden setValue, so the string ends up wrapped in a ClobImpl.
        setValue(value);
    }

    @Override
    public void setValue( final Object value ) {
        // The wrapped value comes back into this method, and since a ClobImpl is a Clob, the
        // second pass takes this branch and stores it. A null value takes the else branch, where
        // toString throws NullPointerException.
        if (value instanceof Clob) {
            super.setValue(value);
        } else {
            setValue(new ClobImpl(value.toString().toCharArray()));
        }
    }
}
