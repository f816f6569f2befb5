/*
 * Attribute record whose value is a char held in a CharField and persisted in the
 * 'Store.CharAttributes' store. set boxes a primitive char into the inherited value field, and
 * toCharacter casts the stored value back, giving null when nothing was stored.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.field.CharField;
import com.brabelia.repository.record.field.Field;

public final class CharAttributeRecord extends AbstractAttributeRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * The store within which records of this type are persisted.
     */
    public static final String STORE_NAME = "Store.CharAttributes"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    public CharAttributeRecord() {
        super(STORE_NAME);
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    protected Field getValueField() {
        // Builds a new field on each call; the base constructor calls this once and adds the
        // result as the value field.
        return new CharField(VALUE_FIELD);
    }

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    public void set( final char value ) {
        // Boxes the char so it goes through the generic setValue.
        setValue(new Character(value));
    }

    public Character toCharacter() {
        return (Character)getValue();
    }
}
