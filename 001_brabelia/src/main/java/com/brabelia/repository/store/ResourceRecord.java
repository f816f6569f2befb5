package com.brabelia.repository.store;

import com.brabelia.repository.record.AbstractRecord;
import com.brabelia.repository.record.field.ClobField;
import com.brabelia.repository.record.field.LongField;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This record object is for storing the content of a model resource.
 */
public final class ResourceRecord extends AbstractRecord
	implements IModelIdReferencingRecord {

    // ===========================================================================================================================
    // Static
    
	public static final String STORE_NAME = "Store.Resources"; //$NON-NLS-1$

    //
    // Field names
    //

    public static final String CONTENT_FIELD = "content"; //$NON-NLS-1$
	
    //
    // Store key fields
    //
    private static final String[] STORE_KEY_FIELDS = { "modelId" }; //$NON-NLS-1$

    //
    // Find by attributes - each array represents the fields to find on for each find key value.
    // The first array in the array is the default find key
    //
    private static final String[] DEFAULT_FIND_FIELDS = STORE_KEY_FIELDS;
    
    /**
     * Both the default and the model-id find keys look up on the same single modelId field.
     */
    private static final String[] MODEL_ID_FIND_FIELDS = STORE_KEY_FIELDS;

    //===========================================================================================================================
    // Methods
    
	/**
	 * Constructor
	 */
	public ResourceRecord() {
		// The 2 matches the modelId and content fields added below.
		super(STORE_NAME, 2);
		
		//
		// Add the fields to the record
		//
		addField(new LongField("modelId")); //$NON-NLS-1$
		addField(new ClobField(CONTENT_FIELD));
	}

    /**
     * The content is read back as a stream and may throw any exception raised by ClobField.
     */
    public InputStream getContent() throws Exception {
        return ((ClobField)getField(CONTENT_FIELD)).get();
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
		}
		
		//
		// Add the current set of fields
		//
		for (int i = 0; i < fields.length; i++) {
			result.add(getField(fields[i]));
		}
		
		return result;
	}

    /**
     * @see com.brabelia.repository.store.IModelIdReferencingRecord#getModelId()
     */
    public long getModelId() {
        return ((LongField)getField("modelId")).get(); //$NON-NLS-1$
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
		return getFindKey().equals("defaultFindKey"); //$NON-NLS-1$
	}

    public void setContent(String content) {
        ((ClobField)getField(CONTENT_FIELD)).set(content);
    }

    public void setModelId(long id) {
        setFieldValue("modelId", new Long(id)); //$NON-NLS-1$
    }
}
