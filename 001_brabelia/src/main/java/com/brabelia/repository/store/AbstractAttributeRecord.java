/*
 * Base record for one attribute value of a stored object, with five fields: model id, object id,
 * feature id, position index and a typed value field that each subclass supplies through
 * getValueField. The store key is the object, feature and index triple. The find key chosen on the
 * record decides which fields a lookup matches: 'defaultFindKey' gives the store key,
 * 'modelIdFindKey' the model id, and FEATURE_FIND_KEY the feature id. The object id field doubles
 * as the foreign key. Subclasses only choose the value field type and add typed set and to-helpers
 * around setValue and getValue.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.AbstractCacheableRecord;
import com.brabelia.repository.record.field.Field;
import com.brabelia.repository.record.field.IntField;
import com.brabelia.repository.record.field.LongField;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAttributeRecord extends AbstractCacheableRecord
    implements IModelIdReferencingRecord, IObjectIdReferencingRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * Field Name: <code>objectId</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.LongField LongField}
     */
    public static final String OBJECT_ID_FIELD = "objectId"; //$NON-NLS-1$

    /**
     * Field Name: <code>featureId</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.LongField LongField}
     */
    public static final String FEATURE_ID_FIELD = "featureId"; //$NON-NLS-1$

    /**
     * Field Name: <code>index</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.IntField IntField}
     */
    public static final String INDEX_FIELD = "index"; //$NON-NLS-1$

    /**
     * Field Name: <code>value</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.Field Field}
     */
    public static final String VALUE_FIELD = "value"; //$NON-NLS-1$

    /**
     * Values of the same feature on the same object differ only by index, so the index must be
     * part of the key.
     */
    private static final String[] STORE_KEY_FIELDS = { OBJECT_ID_FIELD, FEATURE_ID_FIELD, INDEX_FIELD };

    /**
     * Refers to the same array as the store key, so a default lookup matches exactly the store key
     * fields.
     */
    private static String[] DEFAULT_FIND_FIELDS = STORE_KEY_FIELDS;

    private static String[] MODEL_ID_FIND_FIELDS = { MODEL_ID_FIELD };

    /**
     * Find key: <code>featureFindKey</code>
     */
    public static final String FEATURE_FIND_KEY = "featureFindKey"; //$NON-NLS-1$

    private static final String[] FEATURE_FIND_FIELDS = { FEATURE_ID_FIELD };

    ////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////

    private LongField foreignKey;

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Construct an instance of this class.
     */
    protected AbstractAttributeRecord( final String storeName ) {
        // The 5 matches the five fields added below; the feature record's constructor names this
        // argument fieldCount.
        super(storeName, 5);
        addField(new LongField(MODEL_ID_FIELD));
        // Kept in its own field so getObjectId, setObjectId and getForeignKey reach it without a
        // lookup by name.
        this.foreignKey = new LongField(OBJECT_ID_FIELD);
        addField(this.foreignKey);
        addField(new LongField(FEATURE_ID_FIELD));
        addField(new IntField(INDEX_FIELD));
        // Called during construction, before a subclass's own instance fields are initialised; the
        // shown subclasses only build a new field named VALUE_FIELD, which needs no instance
        // state.
        addField(getValueField());
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    public long getFeatureId() {
        return ((LongField)getField(FEATURE_ID_FIELD)).get();
    }

    /**
     * Maps the current find key to its field names, then collects the Field objects in array
     * order. Example: with FEATURE_FIND_KEY set, the result is the single featureId field. Only
     * the three keys tested here are handled; any other key reaches the loop with fields still
     * null.
     */
    public List getFindKeyFields() {
        final List result = new ArrayList(1);
        final String findKey = getFindKey();
        String[] fields = null;

        if (findKey.equals("defaultFindKey")) { //$NON-NLS-1$
            fields = DEFAULT_FIND_FIELDS;
        } else if (findKey.equals("modelIdFindKey")) { //$NON-NLS-1$
            fields = MODEL_ID_FIND_FIELDS;
        } else if (findKey.equals(FEATURE_FIND_KEY)) {
            fields = FEATURE_FIND_FIELDS;
        }

        for (int i = 0; i < fields.length; ++i) {
            result.add(getField(fields[i]));
        }

        return result;
    }

    /**
     * The boxed form of the object id, the same value getObjectId returns unboxed.
     */
    public Object getForeignKey() {
        return this.foreignKey.getValue();
    }

    public int getIndex() {
        return ((IntField)getField(INDEX_FIELD)).get();
    }

    public long getModelId() {
        return ((LongField)getField(MODEL_ID_FIELD)).get();
    }

    public long getObjectId() {
        return this.foreignKey.get();
    }

    /**
     * Always the objectId, featureId and index fields, in that order, whatever find key is set.
     */
    public List getStoreKeyFields() {
        final List result = new ArrayList(STORE_KEY_FIELDS.length);

        for (int i = 0; i < STORE_KEY_FIELDS.length; ++i) {
            result.add(getField(STORE_KEY_FIELDS[i]));
        }

        return result;
    }

    public Object getValue() {
        return getField(VALUE_FIELD).getValue();
    }

    protected abstract Field getValueField();

    /**
     * True only for 'defaultFindKey', whose fields are the store key fields, so that lookup can go
     * by store key.
     */
    public boolean isFindByStoreKey() {
        return getFindKey().equals("defaultFindKey"); //$NON-NLS-1$
    }

    /**
     * True when the value field holds null, whatever value type the subclass uses.
     */
    public boolean isNull() {
        return getValue() == null;
    }

    public void setFeatureId( final long featureId ) {
        setFieldValue(FEATURE_ID_FIELD, new Long(featureId));
    }

    public void setIndex( final int index ) {
        setFieldValue(INDEX_FIELD, new Integer(index));
    }

    public void setModelId( final long id ) {
        setFieldValue(MODEL_ID_FIELD, new Long(id));
    }

    /**
     * Writes through the same field that getForeignKey reads.
     */
    public void setObjectId( final long id ) {
        this.foreignKey.set(id);
    }

    public void setValue( final Object value ) {
        setFieldValue(VALUE_FIELD, value);
    }
}
