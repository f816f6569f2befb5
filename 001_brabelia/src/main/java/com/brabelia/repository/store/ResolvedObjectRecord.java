package com.brabelia.repository.store;

import com.brabelia.repository.record.AbstractCacheableRecord;
import com.brabelia.repository.record.field.LongField;

import java.util.ArrayList;
import java.util.List;

/**
 * This record object is for storing resolved objects.
 */
public final class ResolvedObjectRecord extends AbstractCacheableRecord
	implements IModelIdReferencingRecord, IObjectIdReferencingRecord {

    // ===========================================================================================================================
    // Static
    
	public static final String STORE_NAME = "Store.ResolvedObjects"; //$NON-NLS-1$

    //
    // Field names
    //

    public static final String CLASS_ID_FIELD = "classId"; //$NON-NLS-1$
    public static final String CONTAINER_ID_FIELD = "containerId"; //$NON-NLS-1$
	
    //
    // Store key fields
    //
    private static final String[] STORE_KEY_FIELDS = { "objectId" }; //$NON-NLS-1$

    //
    // Find by attributes - each array represents the fields to find on for each find key value.
    // The first array in the array is the default find key
    //
    private static String[] DEFAULT_FIND_FIELDS = STORE_KEY_FIELDS;
    
    private static String[] MODEL_ID_FIND_FIELDS = {"modelId"}; //$NON-NLS-1$

  	public static final String CLASS_FIND_KEY = "classFindKey"; //$NON-NLS-1$
    private static String[] CLASS_FIND_FIELDS = { CLASS_ID_FIELD };
    
  	public static final String PROXY_FIND_KEY = "proxyFindKey"; //$NON-NLS-1$
    /**
     * A proxy lookup matches on both the class and the container of the resolved object.
     */
    private static String[] PROXY_FIND_FIELDS = { CLASS_ID_FIELD, CONTAINER_ID_FIELD };
    
    //===========================================================================================================================
    // Variables
    
    private LongField foreignKey = new LongField("objectId"); //$NON-NLS-1$
    
    //===========================================================================================================================
    // Methods
    
	/**
	 * Constructor
	 */
	public ResolvedObjectRecord() {
		// The 4 matches the four fields added below.
		super(STORE_NAME, 4);
		
		//
		// Add the fields to the record
		//
		addField(this.foreignKey);
		addField(new LongField("modelId")); //$NON-NLS-1$
        addField(new LongField(CLASS_ID_FIELD));
        addField(new LongField(CONTAINER_ID_FIELD));
	}

    public long getClassId() {
        return ((LongField)getField(CLASS_ID_FIELD)).get();
    }

    public long getContainerId() {
        return ((LongField)getField(CONTAINER_ID_FIELD)).get();
    }

	public List getFindKeyFields() {
		//
		// Get the fields corresponding to the current find key.
		//
		List result = new ArrayList(1);
		String[] fields = null;
		String findKey = getFindKey();
		if (findKey.equals("defaultFindKey")) { //$NON-NLS-1$
			fields = DEFAULT_FIND_FIELDS;
		} else if (findKey.equals("modelIdFindKey")) { //$NON-NLS-1$
			fields = MODEL_ID_FIND_FIELDS;
		} else if (findKey.equals(CLASS_FIND_KEY)) {
			fields = CLASS_FIND_FIELDS;
		} else if (findKey.equals(PROXY_FIND_KEY)) {
			fields = PROXY_FIND_FIELDS;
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

	/**
	 * @see com.brabelia.repository.record.AbstractRecord#isFindByStoreKey()
	 */
	public boolean isFindByStoreKey() {
		// Only the default key is a lookup by store key, because its fields are STORE_KEY_FIELDS.
		return getFindKey().equals("defaultFindKey"); //$NON-NLS-1$
	}

    public void setClassId(long classId) {
        setFieldValue(CLASS_ID_FIELD, new Long(classId));
    }

    public void setContainerId(long containerId) {
        setFieldValue(CONTAINER_ID_FIELD, new Long(containerId));
    }

    public void setModelId(long id) {
        setFieldValue("modelId", new Long(id)); //$NON-NLS-1$
    }

    public void setObjectId(long id) {
        this.foreignKey.set(id);
    }
}
