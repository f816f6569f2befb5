package com.brabelia.repository.store;

import com.brabelia.repository.record.AbstractCacheableRecord;
import com.brabelia.repository.record.field.IntField;
import com.brabelia.repository.record.field.LongField;

import java.util.ArrayList;
import java.util.List;

/**
 * This record object is for storing data about a MetaObject reference.
 */
public final class ReferenceRecord extends AbstractCacheableRecord
	implements IModelIdReferencingRecord, IObjectIdReferencingRecord {

    // ===========================================================================================================================
    // Static
    
	public static final String STORE_NAME = "Store.References"; //$NON-NLS-1$

    //
    // Field names
    //

    public static final String FEATURE_ID_FIELD = "featureId"; //$NON-NLS-1$
    public static final String INDEX_FIELD = "index"; //$NON-NLS-1$
    public static final String TO_ID_FIELD = "toId"; //$NON-NLS-1$
	
    //
    // Store key fields
    //
    private static final String[] STORE_KEY_FIELDS = { "objectId", FEATURE_ID_FIELD, INDEX_FIELD }; //$NON-NLS-1$

    //
    // Find by attributes - each array represents the fields to find on for each find key value.
    // The first array in the array is the default find key
    //
    private static String[] DEFAULT_FIND_FIELDS = STORE_KEY_FIELDS;
    
    private static String[] MODEL_ID_FIND_FIELDS = {"modelId"}; //$NON-NLS-1$

  	public static final String FEATURE_FIND_KEY = "featureFindKey"; //$NON-NLS-1$
    private static final String[] FEATURE_FIND_FIELDS = { FEATURE_ID_FIELD };

    public static final String TO_FIND_KEY = "toFindKey"; //$NON-NLS-1$
    private static final String[] TO_FIND_FIELDS = { TO_ID_FIELD };

    //===========================================================================================================================
    // Variables
    
    private LongField foreignKey = new LongField("objectId"); //$NON-NLS-1$
    
    //===========================================================================================================================
    // Methods
    
	/**
	 * Constructor
	 */
	public ReferenceRecord() {
		// The 5 matches the five fields added below.
		super(STORE_NAME, 5);
		
		//
		// Add the fields to the record
		//
		addField(new LongField("modelId")); //$NON-NLS-1$
		// objectId is held in its own field so that getForeignKey and getObjectId read the same
		// value.
		addField(this.foreignKey);
        addField(new LongField(FEATURE_ID_FIELD));
		addField(new IntField(INDEX_FIELD));
        addField(new LongField(TO_ID_FIELD));
	}

    public long getFeatureId() {
        return ((LongField)getField(FEATURE_ID_FIELD)).get();
    }

	public List getFindKeyFields() {
		//
		// Get the fields corresponding to the current find key.
		//
		List result = new ArrayList(1);
		String[] fields = null;
		String findKey = getFindKey();
		// Here the default key is the store key itself, so isFindByStoreKey tests for
		// "defaultFindKey".
		if (findKey.equals("defaultFindKey")) { //$NON-NLS-1$
			fields = DEFAULT_FIND_FIELDS;
		} else if (findKey.equals("modelIdFindKey")) { //$NON-NLS-1$
			fields = MODEL_ID_FIND_FIELDS;
		} else if (findKey.equals(FEATURE_FIND_KEY)) {
			fields = FEATURE_FIND_FIELDS;
		} else if (findKey.equals(TO_FIND_KEY)) {
			fields = TO_FIND_FIELDS;
		}
		
		//
		// Add the current set of fields
		//
		for (int i = 0; i < fields.length; i++) {
			result.add(getField(fields[i]));
		}
		
		return result;
	}

    public Object getForeignKey() {
        return this.foreignKey.getValue();
    }

    public int getIndex() {
        return ((IntField)getField(INDEX_FIELD)).get();
    }

    /**
     * @see com.brabelia.repository.store.IModelIdReferencingRecord#getModelId()
     */
    public long getModelId() {
        return ((LongField)getField("modelId")).get(); //$NON-NLS-1$
    }

    /**
     * @see com.brabelia.repository.store.IObjectIdReferencingRecord#getObjectId()
     */
    public long getObjectId() {
        return this.foreignKey.get();
    }

	public List getStoreKeyFields() {
		List result = new ArrayList(STORE_KEY_FIELDS.length);
		for (int i = 0; i < STORE_KEY_FIELDS.length; i++) {
			result.add(getField(STORE_KEY_FIELDS[i]));
		}
		return result;
	}

    public long getToId() {
        return ((LongField)getField(TO_ID_FIELD)).get();
    }

	/**
	 * @see com.brabelia.repository.record.AbstractRecord#isFindByStoreKey()
	 */
	public boolean isFindByStoreKey() {
		// This is true only for the default key, whose fields are exactly STORE_KEY_FIELDS.
		return getFindKey().equals("defaultFindKey"); //$NON-NLS-1$
	}

    public void setFeatureId(long featureId) {
        setFieldValue(FEATURE_ID_FIELD, new Long(featureId));
    }

    public void setIndex(int index) {
        setFieldValue(INDEX_FIELD, new Integer(index));
    }

    public void setModelId(long id) {
        setFieldValue("modelId", new Long(id)); //$NON-NLS-1$
    }

    public void setObjectId(long id) {
        this.foreignKey.set(id);
    }

    public void setToId(long toId) {
        setFieldValue(TO_ID_FIELD, new Long(toId));
    }
}
