/*
 * Stores a short-valued attribute in "Store.ShortAttributes". It supplies AbstractAttributeRecord
 * with a ShortField named value and wraps setValue and getValue in typed access.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.field.Field;
import com.brabelia.repository.record.field.ShortField;

/**
 * This record object is for storing data about a MetaObject short attribute.
 */
public final class ShortAttributeRecord extends AbstractAttributeRecord {

    // ===========================================================================================================================
    // Static
    
	public static final String STORE_NAME = "Store.ShortAttributes"; //$NON-NLS-1$

    //===========================================================================================================================
    // Methods
    
	/**
	 * Constructor
	 */
	public ShortAttributeRecord() {
		super(STORE_NAME);
	}

    /**
     * @see com.brabelia.repository.store.AbstractAttributeRecord#getValueField()
     */
    protected Field getValueField() {
        // Builds a new field object on each call.
        return new ShortField("value"); //$NON-NLS-1$
    }

    public void set(long value) {
        // The long is boxed as a Long and passed on with no range check here.
        setValue(new Long(value));
    }

    public Short toShort() {
        // Casts getValue to Short, which throws ClassCastException if the stored value has another
        // type.
        return (Short)getValue();
    }
}
