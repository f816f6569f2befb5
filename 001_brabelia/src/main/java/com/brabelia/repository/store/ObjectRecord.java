/*
 * Describes one stored object as a cacheable record of eight fields in the "Store.Objects" store,
 * keyed by a single long id and tied to its model through the modelId field. Typed getters and
 * setters read and write those fields by name, casting each to the field type the constructor
 * registered. A record also serves as a query: the caller sets some fields and a find key, and
 * getFindKeyFields turns that key into the list of fields to match on. getStoreKeyFields always
 * yields just the id field.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.AbstractCacheableRecord;
import com.brabelia.repository.record.field.BooleanField;
import com.brabelia.repository.record.field.LongField;
import com.brabelia.repository.record.field.StringField;

import java.util.ArrayList;
import java.util.List;

/**
 * This record object is for storing data about a MetaObject.
 */
public final class ObjectRecord extends AbstractCacheableRecord implements IModelIdReferencingRecord {

    // ===========================================================================================================================
    // Static
    
	public static final String STORE_NAME = "Store.Objects"; //$NON-NLS-1$

    //
    // Field names
    //
    public static final String ID_FIELD = "id"; //$NON-NLS-1$
    public static final String NAME_FIELD = "name"; //$NON-NLS-1$
    public static final String PATH_FIELD = "path"; //$NON-NLS-1$
    public static final String CLASS_NAME_FIELD = "className";     //$NON-NLS-1$
    public static final String UUID_FIELD = "uuid";     //$NON-NLS-1$
    public static final String INDEX_PATH_FIELD = "indexPath";     //$NON-NLS-1$
    /**
     * Held in a BooleanField; isUnresolved reads a null value as false.
     */
    public static final String IS_UNRESOLVED_FIELD = "isUnresolved"; //$NON-NLS-1$
    
    //
    // Find key values
    //
    public static final String ID_FIND_KEY = "idFindKey";     //$NON-NLS-1$
    /**
     * These keys are chosen through setFindKey. getFindKeyFields maps each of them, together with
     * the literals "defaultFindKey" and "modelIdFindKey", to one of the field arrays below.
     */
    public static final String UUID_FIND_KEY = "uuidFindKey"; //$NON-NLS-1$
    public static final String PROXY_FIND_KEY = "proxyFindKey";     //$NON-NLS-1$
    public static final String XSD_FIND_KEY = "xsdFindKey";     //$NON-NLS-1$
   
    //
    // Store key fields
    //
    private static final String[] STORE_KEY_FIELDS = {ID_FIELD};
    
    //
    // Find by attributes - each array represents the fields to find on for each find key value.
    // The first array in the array is the default find key
    //
    private static String[] DEFAULT_FIND_FIELDS = {"modelId", //$NON-NLS-1$
                                				   NAME_FIELD,                                                  
                                             	   PATH_FIELD,
                                             	   CLASS_NAME_FIELD, 
                                             	   INDEX_PATH_FIELD};
    
    private static String[] MODEL_ID_FIND_FIELDS = {"modelId"}; //$NON-NLS-1$

    /**
     * Derived from the store key array so that finding by ID_FIND_KEY matches exactly the store
     * key; isFindByStoreKey depends on this.
     */
    private static String[] ID_FIND_FIELDS = { STORE_KEY_FIELDS[0] };

    /**
     * Same as the default fields except that isUnresolved takes the place of indexPath.
     */
    private static String[] PROXY_FIND_FIELDS = {"modelId", //$NON-NLS-1$
                                            	 NAME_FIELD,
                                            	 PATH_FIELD,
                                           	 	 CLASS_NAME_FIELD,
                                           	 	 IS_UNRESOLVED_FIELD };

    private static String[] UUID_FIND_FIELDS = { UUID_FIELD };
    
    /**
     * The default fields without indexPath.
     */
    private static String[] XSD_FIND_FIELDS = {"modelId", //$NON-NLS-1$
                                            	 NAME_FIELD,
                                            	 PATH_FIELD,
                                           	 	 CLASS_NAME_FIELD };

    //=================================================================================================================== 
    // Create a new Object Record that finds an object by its UUID
    
    public static ObjectRecord createObjectRequest(String objectUUID) {
    	// Only uuid is set, so with UUID_FIND_KEY getFindKeyFields returns just the single uuid
    	// field.
    	ObjectRecord result = new ObjectRecord();
    	result.setUuid(objectUUID);
    	result.setFindKey(UUID_FIND_KEY);
    	return result;
    }
    
    // ===========================================================================================================================
    // Variables
	
    private LongField foreignKey = new LongField("modelId"); //$NON-NLS-1$

    //===========================================================================================================================
    // Methods
    
	/**
	 * Constructor
	 */
	public ObjectRecord() {
		// The 8 equals the number of fields added below.
		super(STORE_NAME, 8);
		
		//
		// Add the fields to the record
		//
		addField(new LongField(ID_FIELD));
		// The same LongField instance kept in foreignKey is registered here, so getModelId,
		// setModelId and getForeignKey act on the record's modelId field directly, with no lookup
		// by name.
		addField(this.foreignKey);
		addField(new StringField(NAME_FIELD));
		addField(new StringField(PATH_FIELD));
		addField(new StringField(CLASS_NAME_FIELD));
		addField(new StringField(UUID_FIELD));
        addField(new StringField(INDEX_PATH_FIELD));
        addField(new BooleanField(IS_UNRESOLVED_FIELD));
	}

    public String getClassName() {
        // The cast holds because the constructor registered className as a StringField. Changing a
        // field's type there makes the matching getter throw ClassCastException.
        return ((StringField)getField(CLASS_NAME_FIELD)).get();
    }

	public List getFindKeyFields() {
		//
		// Get the fields corresponding to the current find key.
		//
		List result = new ArrayList(1);
		String[] fields = null;
		String findKey = getFindKey();
		// The find key must be one of the six values tested here; any other value leaves fields
		// null, and the loop below then throws NullPointerException. For example, PROXY_FIND_KEY
		// yields modelId, name, path, className and isUnresolved, in that order.
		if (findKey.equals("defaultFindKey")) { //$NON-NLS-1$
			fields = DEFAULT_FIND_FIELDS;
        } else if (findKey.equals("modelIdFindKey")) { //$NON-NLS-1$
			fields = MODEL_ID_FIND_FIELDS;
		} else if (findKey.equals(ID_FIND_KEY)) {
			fields = ID_FIND_FIELDS;
		} else if (findKey.equals(UUID_FIND_KEY)) {
			fields = UUID_FIND_FIELDS;
		} else if (findKey.equals(PROXY_FIND_KEY)) {
			fields = PROXY_FIND_FIELDS;
		} else if (findKey.equals(XSD_FIND_KEY)) {
			fields = XSD_FIND_FIELDS;
		}
		
		//
		// Add the current set of fields
		//
		for (int i = 0; i < fields.length; i++) {
			// Each name is looked up with getField, so the list holds the fields in the array's
			// order.
			result.add(getField(fields[i]));
		}
		
		return result;
	}

    public Object getForeignKey() {
        // Returns the boxed value of the modelId field, whereas getModelId returns a primitive
        // long.
        return this.foreignKey.getValue();
    }

    public long getId() {
        return ((LongField)getField(ID_FIELD)).get();
    }

    public String getIndexPath() {
        return ((StringField)getField(INDEX_PATH_FIELD)).get();
    }

    /**
     * @see com.brabelia.repository.store.IModelIdReferencingRecord#getModelId()
     */
    public long getModelId() {
        return this.foreignKey.get();
    }

    public String getName() {
        return ((StringField)getField(NAME_FIELD)).get();
    }

    public String getPath() {
        return ((StringField)getField(PATH_FIELD)).get();
    }

	public List getStoreKeyFields() {
		List result = new ArrayList(STORE_KEY_FIELDS.length);
		for (int i = 0; i < STORE_KEY_FIELDS.length; i++) {
			result.add(getField(STORE_KEY_FIELDS[i]));
		}
		return result;
	}

    public String getUuid() {
        return ((StringField)getField(UUID_FIELD)).get();
    }

    public boolean isFindByStoreKey() {
		// Only the id key counts as a store-key find. "defaultFindKey" matches on five other
		// fields, not on the id.
		return getFindKey().equals(ID_FIND_KEY);
	}

    public boolean isUnresolved() {
        BooleanField fld = (BooleanField)getField(IS_UNRESOLVED_FIELD);
        // A record whose flag was never set reads as resolved (false), and get is not called on a
        // null field.
        return fld.isNull() ? false : fld.get();
    }

    public void setClassName(String name) {
        setFieldValue(CLASS_NAME_FIELD, name);
    }

    public void setId(long id) {
        // Ids are stored boxed through setFieldValue, while setModelId sets the held LongField
        // directly.
        setFieldValue(ID_FIELD, new Long(id));
    }

    public void setIndexPath(String indexPath) {
        setFieldValue(INDEX_PATH_FIELD, indexPath);
    }

    public void setModelId(long id) {
        this.foreignKey.set(id);
    }

    public void setName(String name) {
        setFieldValue(NAME_FIELD, name);
    }

    public void setPath(String path) {
        setFieldValue(PATH_FIELD, path);
    }

    public void setUnresolved(boolean unResolvedFlag) {
        setFieldValue(IS_UNRESOLVED_FIELD, new Boolean(unResolvedFlag));
    }

    public void setUuid(String uuid) {
        setFieldValue(UUID_FIELD, uuid);
    }
}
