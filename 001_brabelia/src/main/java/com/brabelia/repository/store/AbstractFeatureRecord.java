/*
 * Base record describing one feature of a stored object. It adds eight fields in this order: model
 * id, object id, index, datatype id, lower and upper bound, and the changeable and unsettable
 * flags. Unlike the attribute records, the store key is the object id alone. The find key decides
 * what a lookup matches: 'defaultFindKey' the object id, 'modelIdFindKey' the model id,
 * DATATYPE_FIND_KEY the datatype id. Getters cast the named field to its type and unbox it;
 * setters box the primitive and store it by field name, except the object id, which goes through
 * the held foreign key field.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.AbstractCacheableRecord;
import com.brabelia.repository.record.field.BooleanField;
import com.brabelia.repository.record.field.IntField;
import com.brabelia.repository.record.field.LongField;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFeatureRecord extends AbstractCacheableRecord
    implements IModelIdReferencingRecord, IObjectIdReferencingRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * Field Name: <code>index</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.IntField IntField}
     */
    public static final String INDEX_FIELD = "index"; //$NON-NLS-1$

    /**
     * Field Name: <code>datatypeId</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.LongField LongField}
     */
    public static final String DATATYPE_ID_FIELD = "datatypeId"; //$NON-NLS-1$

    /**
     * Field Name: <code>lowerBound</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.IntField IntField}
     */
    public static final String LOWER_BOUND_FIELD = "lowerBound"; //$NON-NLS-1$

    /**
     * Field Name: <code>upperBound</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.IntField IntField}
     */
    public static final String UPPER_BOUND_FIELD = "upperBound"; //$NON-NLS-1$

    /**
     * Field Name: <code>isChangeable</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.BooleanField BooleanField}
     */
    public static final String IS_CHANGEABLE_FIELD = "isChangeable"; //$NON-NLS-1$

    /**
     * Field Name: <code>isUnsettable</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.BooleanField BooleanField}
     */
    public static final String IS_UNSETTABLE_FIELD = "isUnsettable"; //$NON-NLS-1$

    /**
     * The index is not part of this key, unlike the object, feature and index key of the attribute
     * records.
     */
    private static final String[] STORE_KEY_FIELDS = { OBJECT_ID_FIELD };

    /**
     * Refers to the same array as the store key, so a default lookup goes by object id.
     */
    private static final String[] DEFAULT_FIND_FIELDS = STORE_KEY_FIELDS;

    /**
     * Used when 'modelIdFindKey' is set, to match every feature record of one model.
     */
    private static final String[] MODEL_ID_FIND_FIELDS = { MODEL_ID_FIELD };

    /**
     * Find key: <code>datatypeFindKey</code>
     */
    public static final String DATATYPE_FIND_KEY = "datatypeFindKey"; //$NON-NLS-1$

    /**
     * Used when DATATYPE_FIND_KEY is set, to match feature records by datatype id.
     */
    private static final String[] DATATYPE_FIND_FIELDS = { DATATYPE_ID_FIELD };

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
    protected AbstractFeatureRecord( final String storeName,
                                     final int fieldCount ) {
        // fieldCount is passed on unchanged. This constructor adds eight fields itself, and
        // AttributeFeatureRecord passes exactly 8.
        super(storeName, fieldCount);
        addField(new LongField(MODEL_ID_FIELD));
        // Held in its own field so the object id and foreign key accessors reach it without a
        // lookup by name.
        this.foreignKey = new LongField(OBJECT_ID_FIELD);
        addField(this.foreignKey);
        addField(new IntField(INDEX_FIELD));
        addField(new LongField(DATATYPE_ID_FIELD));
        addField(new IntField(LOWER_BOUND_FIELD));
        addField(new IntField(UPPER_BOUND_FIELD));
        addField(new BooleanField(IS_CHANGEABLE_FIELD));
        addField(new BooleanField(IS_UNSETTABLE_FIELD));
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    public long getDatatypeId() {
        return ((LongField)getField(DATATYPE_ID_FIELD)).get();
    }

    /**
     * Maps the find key to field names and returns the matching Field objects in order. Example:
     * with DATATYPE_FIND_KEY the result is the single datatypeId field; with 'modelIdFindKey' it
     * is the single modelId field. Only these three keys are tested; any other key leaves fields
     * null when the loop runs.
     */
    public List getFindKeyFields() {
        final List result = new ArrayList(1);
        final String findKey = getFindKey();
        String[] fields = null;

        if (findKey.equals("defaultFindKey")) { //$NON-NLS-1$
            fields = DEFAULT_FIND_FIELDS;
        } else if (findKey.equals("modelIdFindKey")) { //$NON-NLS-1$
            fields = MODEL_ID_FIND_FIELDS;
        } else if (findKey.equals(DATATYPE_FIND_KEY)) {
            fields = DATATYPE_FIND_FIELDS;
        }

        for (int i = 0; i < fields.length; ++i) {
            result.add(getField(fields[i]));
        }

        return result;
    }

    /**
     * The boxed object id, the same value getObjectId returns as a long.
     */
    public Object getForeignKey() {
        return this.foreignKey.getValue();
    }

    public int getIndex() {
        return ((IntField)getField(INDEX_FIELD)).get();
    }

    public int getLowerBound() {
        return ((IntField)getField(LOWER_BOUND_FIELD)).get();
    }

    public long getModelId() {
        return ((LongField)getField(MODEL_ID_FIELD)).get();
    }

    public long getObjectId() {
        return this.foreignKey.get();
    }

    /**
     * Always one element, the objectId field, whatever find key is set.
     */
    public List getStoreKeyFields() {
        final List result = new ArrayList(STORE_KEY_FIELDS.length);

        for (int i = 0; i < STORE_KEY_FIELDS.length; ++i) {
            result.add(getField(STORE_KEY_FIELDS[i]));
        }

        return result;
    }

    public int getUpperBound() {
        return ((IntField)getField(UPPER_BOUND_FIELD)).get();
    }

    public boolean isChangeable() {
        return ((BooleanField)getField(IS_CHANGEABLE_FIELD)).get();
    }

    /**
     * True only for 'defaultFindKey', whose fields are the same array as the store key fields.
     */
    public boolean isFindByStoreKey() {
        return getFindKey().equals("defaultFindKey"); //$NON-NLS-1$
    }

    public boolean isUnsettable() {
        return ((BooleanField)getField(IS_UNSETTABLE_FIELD)).get();
    }

    /**
     * Boxes the flag so it can be stored by name; isChangeable reads it back through the
     * BooleanField cast.
     */
    public void setChangeable( final boolean isChangeable ) {
        setFieldValue(IS_CHANGEABLE_FIELD, new Boolean(isChangeable));
    }

    public void setDatatypeId( final long datatypeId ) {
        setFieldValue(DATATYPE_ID_FIELD, new Long(datatypeId));
    }

    public void setIndex( final int index ) {
        setFieldValue(INDEX_FIELD, new Integer(index));
    }

    public void setLowerBound( final int lowerBound ) {
        setFieldValue(LOWER_BOUND_FIELD, new Integer(lowerBound));
    }

    public void setModelId( final long id ) {
        setFieldValue(MODEL_ID_FIELD, new Long(id));
    }

    /**
     * Writes through the held foreign key field, not through setFieldValue like the other setters.
     */
    public void setObjectId( final long id ) {
        this.foreignKey.set(id);
    }

    /**
     * Boxes the flag for the by-name setter; isUnsettable unboxes it with the BooleanField cast.
     */
    public void setUnsettable( final boolean isUnsettable ) {
        setFieldValue(IS_UNSETTABLE_FIELD, new Boolean(isUnsettable));
    }

    public void setUpperBound( final int upperBound ) {
        setFieldValue(UPPER_BOUND_FIELD, new Integer(upperBound));
    }
}
