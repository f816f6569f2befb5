/*
 * Extends the feature record for references in the "Store.ReferenceFeatures" store with two
 * fields: a containment flag and the id of the opposite end. The getters cast each looked-up field
 * to the type the constructor registered, and the setters pass boxed values to setFieldValue.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.field.BooleanField;
import com.brabelia.repository.record.field.LongField;

/**
 * This record object is for storing reference features.
 */
public final class ReferenceFeatureRecord extends AbstractFeatureRecord {

    // ===========================================================================================================================
    // Static
    
	public static final String STORE_NAME = "Store.ReferenceFeatures"; //$NON-NLS-1$

    //
    // Field names
    //
    public static final String IS_CONTAINMENT_FIELD = "isContainment"; //$NON-NLS-1$
    public static final String OPPOSITE_ID_FIELD = "oppositeId"; //$NON-NLS-1$

    //===========================================================================================================================
    // Methods
    
	/**
	 * Constructor
	 */
	public ReferenceFeatureRecord() {
		super(STORE_NAME, 10);
		
		//
		// Add the fields to the record
		//
		addField(new BooleanField(IS_CONTAINMENT_FIELD));
		addField(new LongField(OPPOSITE_ID_FIELD));
	}

    public long getOppositeId() {
        // The cast relies on oppositeId being registered as a LongField in the constructor; any
        // other field type there makes this throw ClassCastException.
        return ((LongField)getField(OPPOSITE_ID_FIELD)).get();
    }

    public boolean isContainment() {
        // Reads through BooleanField.get with no isNull check, so an unset flag gives whatever
        // that method returns for null.
        return ((BooleanField)getField(IS_CONTAINMENT_FIELD)).get();
    }

    public void setContainment(boolean containmentFlag) {
        setFieldValue(IS_CONTAINMENT_FIELD, new Boolean(containmentFlag));
    }

    public void setOppositeId(long oppositeId) {
        setFieldValue(OPPOSITE_ID_FIELD, new Long(oppositeId));
    }
}
