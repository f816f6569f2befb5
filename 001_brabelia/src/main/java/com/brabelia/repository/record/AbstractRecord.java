package com.brabelia.repository.record;

import com.brabelia.core.util.HashCodeUtil;
import com.brabelia.core.util.StringUtil;
import com.brabelia.repository.IRepositoryConstants;
import com.brabelia.repository.RepositoryI18n;
import com.brabelia.repository.core.util.ClassUtil;
import com.brabelia.repository.core.util.I18n;
import com.brabelia.repository.record.field.Field;
import com.brabelia.repository.util.AbstractListMap;
import com.brabelia.repository.util.RecordFactory;
import com.brabelia.repository.util.StoredProcedureInput;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * A database record made up of named fields, able to build the SQL
 * needed to select, insert, update or delete itself.
 */
public abstract class AbstractRecord implements Cloneable,
                                                IRepositoryConstants, 
                                                IRecord,
                                                IStorable {

    /**
     * The type is compared by reference with these constants, so it must only ever be assigned one
     * of them, never an equal string built elsewhere.
     */
    private static final String DELETE = "DELETE"; //$NON-NLS-1$
    private static final String INSERT = "INSERT"; //$NON-NLS-1$
    private static final String RESULT = "RESULT"; //$NON-NLS-1$
    private static final String SELECT = "SELECT"; //$NON-NLS-1$
    private static final String UPDATE = "UPDATE"; //$NON-NLS-1$
    private static final String IS_NULL = " IS NULL "; //$NON-NLS-1$
    private static final String FIELD_SQL = "{0}=?"; //$NON-NLS-1$
    /**
     * This map is shared by every record class and is keyed by Class. The cached INSERT text fixes
     * the column order of the first instance built.
     */
    private static Map insertSqlMap = new HashMap();

    private String findKey;
    private Map fields;
    private String storeName;
    private String type = SELECT;
    private boolean persistenceNeeded;
    /**
     * MAX_VALUE marks the hash as not yet computed. A real hash equal to MAX_VALUE is simply
     * recomputed on each call.
     */
    private int hashCode = Integer.MAX_VALUE;

    /** Constructs an instance using the specified table name.
     *  @param theStoreName The name of the table that stores the record
     *  @param fieldCount The number of fields in the record
     */
    protected AbstractRecord( final String theStoreName,
                              final int fieldCount) {
        storeName = theStoreName;
        // Fields are keyed by store name. The list map also compares a stored Field with a key
        // through its store name, so values keep insertion order and are reachable by name.
        fields = new AbstractListMap(fieldCount) {
            @Override
			protected boolean valueKeyEqualsKey(final Object valueKey,
                                                final Object key) {

                return ((Field)valueKey).getStoreName().equals(key);
            }
        };
    }

    /** Add a single Field object to the map
     * @param theField the Field to be added.
     */
    protected void addField(Field theField) {
        // A field whose store name is already present goes through the map's put, keyed by that
        // same name.
        fields.put(theField.getStoreName(), theField);
    }

    /** Assume subclasses have a empty constructor
     * @see com.brabelia.repository.record.IRecord#clone()
     */
    @Override
	public Object clone() {
        // RecordFactory builds the copy from the class, so every subclass must be creatable that
        // way. Only the type and field values are copied, not the find key or persistence flag.
        AbstractRecord result = (AbstractRecord)RecordFactory.create(getClass());
        copyInto(result);
        return result;
    }

    /**
     * Allows an IRecord instance to copy itself into another instance.
     * @param theRecord The IRecord to which this IRecord will copy its values.
     * @throws ClassCastException If theRecord is not an instance of this record's class.
     */
    @Override
	public void copyInto( final IRecord theRecord )
                                       throws IllegalArgumentException {
        // Check passed in IRecord.
        if ( !getClass().isInstance( theRecord ) ) {
            // Any record that is not an instance of this record's class is rejected before
            // anything is copied.
            throw new ClassCastException();
        }

        AbstractRecord impl = (AbstractRecord)theRecord;
        impl.type = type;

        for (Iterator itr = fields.values().iterator(); itr.hasNext();) {
            Field fld = (Field)itr.next();
            // Values are copied by name through setFieldValue. A field missing from the target
            // throws IllegalArgumentException part way through the copy.
            impl.setFieldValue(fld.getStoreName(), fld.getValue());
        }
    }


    /** Create a stored procedure to delete a row from the database table that
     * represents the IRecords.
     * @return StoredProcedureInput instance for deleting a IRecords from the database.
     * @throws IllegalStateException if a field in the primary key has a null value.
     * @see com.brabelia.repository.util.StoredProcedureInput
     */
    protected StoredProcedureInput createDeleteStoredProcedure()
                                               	throws IllegalStateException {
        StringBuffer criteria = new StringBuffer();
        List bindValues       = new ArrayList();
        List fields = getStoreKeyFields();
        Field fld;
        boolean criteriaAdded = false;
        Iterator itr = fields.iterator();

    	// Build a SQL So we can do a DELETE
        while (itr.hasNext()) {
            fld = (Field)itr.next();
            // A null key would delete by "col=?" with a null bind, which matches no row. Failing
            // here makes the problem visible.
            if (fld.isNull()) {
                throw new IllegalStateException(I18n.format(RepositoryI18n.nullPrimaryKeyField, this));
            }

            if ( criteriaAdded) {
                criteria.append(" AND "); //$NON-NLS-1$
            } else {
                criteriaAdded = true;
            }

            criteria.append(MessageFormat.format(FIELD_SQL,new Object[]{fld.getStoreName()}));
            bindValues.add(fld.getValue());
        }
        // If getStoreKeyFields is empty the criteria is blank and the statement ends in "WHERE ".
        String sql = MessageFormat.format("DELETE FROM {0} WHERE {1}", new Object[]{getStoreName(),criteria}); //$NON-NLS-1$

        StoredProcedureInput dudRecord = new StoredProcedureInput(sql, bindValues );

        return dudRecord;
    }

    /** Create a stored procedure to find a record from the database table that
     * represents the IRecords.
     * @return StoredProcedureInput instance for finding a IRecords in the database.
     * @throws IllegalStateException if there are no find key fields.
     * @see com.brabelia.repository.util.StoredProcedureInput
     */
    public StoredProcedureInput createFindStoredProcedure()
                                               	throws IllegalStateException {
        // The find criteria is wrapped in a full SELECT. The bind values keep the order of the
        // find key fields that are not null.
        StoredProcedureInput proc = createFind(getFindKeyFields());
        String sql = MessageFormat.format("SELECT * FROM {0} WHERE {1}", new Object[]{getStoreName(), proc.getSql()}); //$NON-NLS-1$
        return new StoredProcedureInput(sql, proc.getParameterValues());
    }
    /** Builds the WHERE criteria matching the given fields; null fields are
     * matched with IS NULL.
     * @return StoredProcedureInput holding the criteria and its bind values.
     * @throws IllegalStateException if no criteria could be built.
     * @see com.brabelia.repository.util.StoredProcedureInput
     */
    private StoredProcedureInput createFind(final List fields)
                                               	throws IllegalStateException {

        StringBuffer result    = new StringBuffer();
        List bindValues        = new ArrayList();
        Field fld;
        boolean columnAdded = false;
        Iterator itr = fields.iterator();
        while (itr.hasNext()) {
            fld = (Field)itr.next();

            if (columnAdded) {
                result.append(" AND "); //$NON-NLS-1$
            }else {
                columnAdded = true;
            }
            result.append(fld.getStoreName());

            // SQL "=?" with a null bind never matches, so null fields are written as IS NULL and
            // add no bind value. Key fields (A=1, B=null) give "A=? AND B IS NULL " with binds
            // [1].
            if (fld.isNull()) {
                result.append(IS_NULL);
            } else {
                result.append("=?"); //$NON-NLS-1$
                bindValues.add(fld.getValue());
            }
            columnAdded = true;
        }

        String criteria = result.toString();
        // The criteria is empty only when the field list is empty, since every field adds text.
        if (StringUtil.isEmpty(criteria)) {
            throw new IllegalStateException(I18n.format(RepositoryI18n.nullSqlCriteria, fields));
        }
        return new StoredProcedureInput(criteria, bindValues);
    }

    /** Creates a stored procedure that will INSERT a row into the database table that
     * represents the IRecords. The SQL text is cached per record class.
     * @see com.brabelia.repository.util.StoredProcedureInput
     */
    protected StoredProcedureInput createInsertStoredProcedure() {
        StringBuffer columns = null, placeholders = null;
        Field fld;
        boolean columnAdded = false;
        // The SQL text is looked up per concrete class. It is built only on the first insert, but
        // bind values are collected on every call.
        String sql = (String)insertSqlMap.get(getClass());
        List allFields = (List)fields.values();
        List bindValues = new ArrayList(allFields.size());
        boolean createSql = (sql == null);
        if (createSql) {
            columns = new StringBuffer();
            placeholders = new StringBuffer();
        }
        for (int size=allFields.size(), i=0; i<size; i++) {
            // Values are bound in field-list order. This must match the column order in the cached
            // SQL, so every instance of a class must add its fields in the same order.
            fld = (Field) allFields.get(i);
	    	if (createSql) {
                if (columnAdded) {
                    columns.append(',');
                    placeholders.append(',');
                }else {
                    columnAdded = true;
                }
                columns.append(fld.getStoreName());
                placeholders.append('?');
    		}
            bindValues.add(fld.getValue());
        }

        if (createSql) {
            // Three fields A, B, C in table T give "INSERT INTO T (A,B,C) VALUES (?,?,?)".
            sql = MessageFormat.format("INSERT INTO {0} ({1}) VALUES ({2})",new Object[]{getStoreName(), columns, placeholders}); //$NON-NLS-1$
            insertSqlMap.put(getClass(), sql);
        }
        return new StoredProcedureInput(sql, bindValues);
    }

    /** Creates a stored procedure that can be used to select a record from the
     * table representing the IRecords. The criteria will reference all fields with values.
     * @see com.brabelia.repository.util.StoredProcedureInput
     */
    protected static StoredProcedureInput createSelectCriteria(final IRecord rec) {
        List bindValues     = new ArrayList();
        StringBuffer criteria = new StringBuffer();
        boolean criteriaAdded = false;

        // Build a SQL WHERE clause as we go. You only want to select using non-null fields.
        for (Iterator itr = rec.getFields().iterator(); itr.hasNext();) {
            Field fld = (Field)itr.next();

            // Null fields are left out entirely, so a null value can never be used to select rows
            // here.
            if (!fld.isNull()) {

                if (criteriaAdded) {
                    criteria.append(" AND "); //$NON-NLS-1$
                } else {
                    criteriaAdded = true;
    	        }

                criteria.append(MessageFormat.format(FIELD_SQL,new Object[]{fld.getStoreName()}));
                bindValues.add(fld.getValue());
            }
        }

        // Returns an empty SQL string when every field is null. Callers test for that rather than
        // for null.
        return new StoredProcedureInput(criteria.toString(), bindValues);
    }

    /** Creates a stored procedure that selects rows matching all non-null fields,
     * or all rows if every field is null.
     * @return StoredProcedureInput instance for selecting IRecords from the database.
     * @see com.brabelia.repository.util.StoredProcedureInput
     */
    protected StoredProcedureInput createSelectStoredProcedure() {
        String sql = null;
        StoredProcedureInput proc = createSelectCriteria(this);

        // No non-null fields means no criteria, so the whole table is selected.
        if (proc.getSql().length() == 0) {
            sql = MessageFormat.format("SELECT * FROM {0}", new Object[]{getStoreName()}); //$NON-NLS-1$
        } else {
            sql = MessageFormat.format("SELECT * FROM {0} WHERE {1}", new Object[]{getStoreName(), proc.getSql()}); //$NON-NLS-1$
        }

        return new StoredProcedureInput(sql, proc.getParameterValues());
    }

    /**
     * Create a select, insert update or delete stored procedure based on the type.
     * @see com.brabelia.repository.record.IRecord#createStoredProcedure()
     * @throws IllegalStateException If there is not enough information to create
     * a stored procedure.
     */
    public StoredProcedureInput createStoredProcedure() throws IllegalStateException {

        // A RESULT record, or any unrecognised type, matches none of these branches and yields
        // null.
        StoredProcedureInput result = null;
        if (isSelect()) {
            result = createSelectStoredProcedure();
        }else if (isInsert()) {
            result = createInsertStoredProcedure();
        }else if (isUpdate()) {
            result = createUpdateStoredProcedure();
        }else if (isDelete()) {
            result = createDeleteStoredProcedure();
        }
        return result;
    }
    /** Creates a stored procedure that will UPDATE a row in the database table that
     * represents the IRecords. The where clause is built from the store key fields
     * and the SET clause from all other fields.
     * @throws IllegalStateException if a field in the primary key has a null value or
     * if there are no non-primary fields being set.
     * @see com.brabelia.repository.util.StoredProcedureInput
     */
    protected StoredProcedureInput createUpdateStoredProcedure()
                                             throws IllegalStateException {

        String sql             = null;
        StringBuffer values    = new StringBuffer();
        List bindValues        = new ArrayList();
        Field fld;
        boolean columnAdded = false;
        List primaryKeyfields = getStoreKeyFields();

        // Build a SQL SET clause and WHERE clause as we go.
        for (Iterator itr = getFields().iterator(); itr.hasNext();) {
            fld = (Field)itr.next();
            // Field membership is tested with List.contains, so it depends on Field.equals. Any
            // non-key field equal to a key field would also be dropped from the SET clause.
            if (!primaryKeyfields.contains(fld)) {
                if (columnAdded) {
                    values.append(',');
                } else {
                    columnAdded = true;
                }
                values.append(MessageFormat.format(FIELD_SQL,new Object[]{fld.getStoreName()}));
                // SET values are bound first and key values last, matching their order in the
                // finished SQL.
                bindValues.add(fld.getValue());
            }
        }
        // A record made only of key fields has nothing to update.
        if (values.length() == 0) {

            throw new IllegalStateException(I18n.format(RepositoryI18n.nullSql, this));
        }

        // The criteria is built before the null check. A null key would produce IS NULL there, but
        // the loop below rejects it anyway.
        StoredProcedureInput proc = createFind(primaryKeyfields);
        for (Iterator itr = primaryKeyfields.iterator(); itr.hasNext();) {
    		fld = (Field)itr.next();
            if (fld.isNull()) {
                throw new IllegalStateException(I18n.format(RepositoryI18n.nullPrimaryKeyField, this));
            }
        }

        sql = MessageFormat.format("UPDATE {0} SET {1} WHERE {2}",new Object[]{getStoreName(), values, proc.getSql()}); //$NON-NLS-1$
        bindValues.addAll(proc.getParameterValues());

        return new StoredProcedureInput(sql, bindValues);
    }

    /** Two records are equal if they have the same store name and equal
     *  store key fields.
     */
    public boolean equals(Object rec) {
        if (this == rec) {
            return true;
        }

        if (rec instanceof AbstractRecord) {
            AbstractRecord that = (AbstractRecord)rec;

            if (!storeName.equals(that.storeName)) {
                return false;
            }

            // Only the table name and key fields take part, so records that differ only in non-key
            // fields are equal. This matches hashCode.
            return getStoreKeyFields().equals(that.getStoreKeyFields());
        }

        return false;
    }


    /** Return true if ALL of the fields are equal. Return
     *  false is they are not the same.
     */
    public boolean exactlyEquals(IRecord rec) {
        if (rec == null) {
            return false;
        }
        // Compares the whole field collections in order, including non-key fields. It does not
        // compare the store name.
        return getFields().equals(rec.getFields());
    }

    /**
     * @see com.brabelia.repository.record.IRecord#getField(java.lang.String)
     */
    public Field getField(final String theFieldName) {
        return (Field)fields.get(theFieldName);
    }

    /**
     * @see com.brabelia.repository.record.IRecord#getFields()
     */
    public Collection getFields() {
        return fields.values();
    }

    /** Return the value of a field.
     * @param theFieldName the name of the field whose's value should be returned.
     * @return Object The value.
     * @throws IllegalArgumentException if there is no field with that name.
     */
    public Object getFieldValue(final String theFieldName) {
        Field fld = getField(theFieldName);
        if (fld == null) {
            // An unknown name is an error here, not a null return, so a null result always means
            // the field's value is null.
            throw new IllegalArgumentException(I18n.format(RepositoryI18n.invalidFieldName, theFieldName,
                                                           ClassUtil.nonPackageQualifiedName(this)));
        }

        return fld.getValue();
    }
    /**
     * Returns the find key, defaulting to DEFAULT_FIND_KEY when none was set.
     */
    public String getFindKey() {
        if (findKey == null) {
            // The default is stored on first read, so later calls return the same value even after
            // the constant is in use.
            findKey = DEFAULT_FIND_KEY;
        }

        return findKey;
    }
    /**
     * @see com.brabelia.repository.record.IRecord#getFindKeyFields()
     */
    public abstract List getFindKeyFields();

    /** Each subclass may define a foreign key which will be used as a
     * third element of the key pair.
     */
    public Object getForeignKey() {
        return null;
    }

    /**
     * @see com.brabelia.repository.record.IRecord#getStoreKeyFields()
     */
    public abstract List getStoreKeyFields();

    /**
     * @see com.brabelia.repository.record.IStorable#getStoreName()
     */
    public String getStoreName() {
        return storeName;
    }

    public int hashCode() {
        if (hashCode == Integer.MAX_VALUE) {
            // The hash is built from the store name, then the key fields, the same inputs equals
            // uses.
            hashCode = HashCodeUtil.hashCode(0, getStoreName());
            hashCode = HashCodeUtil.hashCode(hashCode, getStoreKeyFields());
        }
        return hashCode;
    }

    /** Returns true if this IRecords has been marked for deletion.
     * @see com.brabelia.repository.record.IRecord#isDelete()
     */
    public boolean isDelete() {
        // Reference comparison with the constant, which is safe only because type is only ever
        // assigned from the constants.
        return type == DELETE;
    }


    /**
     * This method is used by IRecords that are used as a find value. The find
     * key is a String, but often, but not always, comes from the data. This method
     * notifies the user if the find key value came from an IConstant.
     */
    public boolean isFindByStoreKey() {
        return false;
    }

    /** Returns true if this IRecords has been marked for insertion.
     * @see com.brabelia.repository.record.IRecord#isInsert()
     */
    public boolean isInsert() {
        return type == INSERT;
    }

    /** Returns true if this record needs to be persisted.
     * @see com.brabelia.repository.record.IRecord#isPersistenceNeeded()
     */
    public boolean isPersistenceNeeded() {
        return persistenceNeeded;
    }

    /** Returns true if this IRecords was returned as a result of some sort of transfer checkin
     * or checkout of XREF action.
     * @see com.brabelia.repository.record.IRecord#isResult()
     */
    public boolean isResult() {
        return type == RESULT;
    }
    /** Returns true if this IRecords has been marked as just a selected record.
     * @see com.brabelia.repository.record.IRecord#isSelect()
     */
    public boolean isSelect() {
        return type == SELECT;
    }
    /** Returns true if this IRecords has been marked for update in the database.
     * @see com.brabelia.repository.record.IRecord#isUpdate()
     */
    public boolean isUpdate() {
        return type == UPDATE;
    }
    /** Marks the IRecords for deletion.
     * @see com.brabelia.repository.record.IRecord#makeDelete()
     */
    public void makeDelete() {
        type = DELETE;
        // Delete, insert and update need persistence; select and result clear it. In the cacheable
        // subclass this also switches cacheability.
        setPersistenceNeeded(true);
    }
    /** Marks the IRecords for insertion.
     * @see com.brabelia.repository.record.IRecord#makeInsert()
     */
    public void makeInsert() {
        type = INSERT;
        setPersistenceNeeded(true);
    }
    /** Marks the IRecords as being a result record. This only happens as a result of some type
     * of checkin, checkout or XOR action.
     * @see com.brabelia.repository.record.IRecord#makeResult()
     */
    public void makeResult() {
        type = RESULT;
        setPersistenceNeeded(false);
    }
    /** Marks the IRecords as being a selected record.
     * @see com.brabelia.repository.record.IRecord#makeSelect()
     */
    public void makeSelect() {
        type = SELECT;
        setPersistenceNeeded(false);
    }
    /** Marks the IRecords for update in the database.
     * @see com.brabelia.repository.record.IRecord#makeUpdate()
     */
    public void makeUpdate() {
        type = UPDATE;
        setPersistenceNeeded(true);
    }
    /** Matches the value of this record against the values of input Field list given as
     * parameter
     * @param theFields
     * @return boolean true if matches, otherwise false
     */
    public boolean matches( final List theFields ) {
        /**
         * Each given field is looked up by store name among this record's fields,
         * searching forward from the last match, so the given fields must be in
         * the same order as this record's fields.
         */
        List myFields = (List)fields.values();
        int mySize = fields.size();
        int thatSize = theFields.size();
        int ndx = 0;
        Field thatFld;
        Field thisFld;
        for (int i=0; i<thatSize; i++) {
    		thatFld = (Field)theFields.get(i);
            thisFld = null;
            // ndx is not reset between the given fields. Given fields out of this record's order,
            // or repeated, are not found and the method returns false.
            while (ndx < mySize) {
                Field fld = (Field)myFields.get(ndx++);
    		    if(thatFld.getStoreName().equals(fld.getStoreName())) {
                    thisFld = fld;
                    break;
    		    }
            }
            if (thisFld == null) {
                return false;
            }
    		// A null field only matches another null field
    		if (thisFld.isNull() ) {
    			// A non-null value in this record is compared with equals against the given field.
    			// A given null is then simply unequal, so no null-pointer error arises.
    			if (!thatFld.isNull()) {
    				return false;
    			}
    		} else if (!thisFld.getValue().equals(thatFld.getValue())) {
   			    return false;
            }
        }

        return true;
    }

    public String paramString() {
        StringBuffer result = new StringBuffer(100);
        // The output is "[store,TYPE]: " followed by each field's text, separated by commas.
        result.append('[').append(getStoreName()).append(',').append(type).append("]: "); //$NON-NLS-1$
        boolean flg = true;
        Field fld;
        for (Iterator itr = fields.values().iterator(); itr.hasNext();) {
            fld = (Field)itr.next();
            if (!flg) {
                result.append(", "); //$NON-NLS-1$
            } else {
                flg = false;
            }
            result.append(fld);
        }
        return result.toString();
    }

    /** Set the value of a field.
     * @param theFieldName the name of the field whose's value will be set.
     * @param theValue the new value to set.
     * @throws IllegalArgumentException if there is no field with that name.
     */
    public void setFieldValue(final String theFieldName, final Object theValue) {
        Field fld = getField(theFieldName);
        if (fld == null) {
            throw new IllegalArgumentException(I18n.format(RepositoryI18n.invalidFieldName, theFieldName,
                                                           ClassUtil.nonPackageQualifiedName(this)));
        }

        fld.setValue(theValue);

        // The hash is cleared only in SELECT state. A key changed while in another state leaves
        // the old hash cached, which matters for records held in hashed collections.
        if (isSelect()) {
            // Reset hashCode.
            hashCode = Integer.MAX_VALUE;
        }
    }
    /**
     * Sets the find key.
     * @param theFindKey
     */
    public void setFindKey(String theFindKey) {
        this.findKey = theFindKey;
    }

    /** Sets whether this record needs to be persisted.
     * @param theExists
     */
    public void setPersistenceNeeded(boolean theExists) {
        // The guard skips a write of an equal value. The observable result is the same either way.
        if ( persistenceNeeded != theExists ) {
            persistenceNeeded = theExists;
        }
    }

    public String toString() {
        return paramString();
    }
}
