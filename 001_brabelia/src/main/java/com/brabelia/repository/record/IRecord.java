package com.brabelia.repository.record;

import com.brabelia.repository.record.field.Field;
import com.brabelia.repository.util.StoredProcedureInput;

import java.util.Collection;
import java.util.List;

/** 
 * A record made up of named fields that can be stored in a table.
 */
public interface IRecord extends Cloneable, IStorable {
    /**
     * This is the key getFindKey falls back to when none has been set.
     */
    String DEFAULT_FIND_KEY = "defaultFindKey"; //$NON-NLS-1$
    String MODEL_ID_FIND_KEY = "modelIdFindKey"; //$NON-NLS-1$
    /**
     * A shared empty array, so an empty result needs no new allocation.
     */
    IRecord[] NO_RECORDS = new IRecord[0];
    String STORE_KEY = "storeKey"; //$NON-NLS-1$

    /**
     * Clones itself and returns the clone.
     * @return The clone.
     * @throws CloneNotSupportedException not thrown in this version.
     */
    Object clone() throws CloneNotSupportedException;


    /**
     * Allows an IRecord instance to copy itself into another instance.
     * @param theRecord The IRecord to which this IRecord will copy its properties.
     * @throws ClassCastException If theRecord cannot be cast to theClass.
     */
    void copyInto( final IRecord theRecord )
                   throws ClassCastException;

    /**
     * Creates a StoredProcedureInput instance that can be used to return a IRecords
     * from the database table that it represents.
     * @return StoredProcedureInput the SQL and its parameter values.
     * @throws IllegalStateException if the IRecords doesn't have enough information
     * to create a stored procedure. 
     * @see com.brabelia.repository.util.StoredProcedureInput
     */
    StoredProcedureInput createFindStoredProcedure()
                                               	throws IllegalStateException;


    
    /**
     * Creates a StoredProcedureInput instance that will insert, update, delete or select
     * a IRecords from the database table that it represents.
     * @return StoredProcedureInput the SQL and its parameter values.
     * @throws IllegalStateException if the IRecords doesn't have enough information
     * to create a stored procedure. 
     * @see com.brabelia.repository.util.StoredProcedureInput
     */
    StoredProcedureInput createStoredProcedure() throws IllegalStateException;


    /**
     * Gets a Field object, given it's store name.
     * @return the field with the given store name. 
     */
    Field getField(final String theFieldName);

    /**
     * Returns a collection of all the Fields the record is composed of.
     * @return A Collection of all the fields in the record.
     */
    Collection getFields();

    /**
     * Returns a field value.
     * @param theFieldName The name of the field, whose's value is to be returned.
     * @return The field value or null.
     */
    Object getFieldValue( final String theFieldName );

    /**
     * Returns the find key.
     * @return the find key.
     */
    String getFindKey();

    /**
     * Any IRecords subclasses may have up to three part queries. The first part is
     * a key, but the second and third parts might not be relevant. They will need to 
     * be null in the where clause, so they need to be isNull(). A IRecords class may
     * have a foreign key field, or some other field, which would be the second query field.
     */
    List getFindKeyFields();

    /** Each subclass may define a foreign key which will be used as a
     * third element of the key pair.
     * @return Object that is the foreign key.
     */
    Object getForeignKey();

    /**
     * Gets the fields that are used to uniquely identify the IRecords in the table.
     * This can be a composite key, so more than one field could be part of the store
     * key.
     * @return a List of Field objects.
     */
    List getStoreKeyFields();

    /**
     * Returns true if this record has been marked for deletion.
     * @return True if this record has been marked for deletion.
     */
    boolean isDelete();

    /**
     * This method is used by IRecords that are used as a find value. The find key
     * is a String, but often, but not always, comes from the data. This method
     * notifies the user if the find key value came from an IConstant.
     * @return boolean
     */
    boolean isFindByStoreKey();

    /**
     * Returns true if this record has been marked for insertion.
     * @return True if this record has been marked for insertion.
     */
    boolean isInsert();

	/** Returns true if the object needs to be persisted.
	 * @return boolean true if the object needs persistence
	 */
	boolean isPersistenceNeeded();

    /**
     * Returns true if this record was returned as a result of some sort of transfer checkin
     * or checkout of XREF action.
     * @return True if this record was returned as a result of some sort of transfer checkin
     * or checkout of XREF action.
     */
	boolean isResult();
	/**
     * Returns true if this record has been marked as being a selected record.
     * @return boolean
     */
    boolean isSelect();
	/**
     * Returns true if this record has been marked for update in the database.
     * @return boolean
     */
    boolean isUpdate();
	/**
     * Marks the record for deletion.
     */
    void makeDelete();
	/**
     * Marks the record for insertion.
     */
    void makeInsert();
	/**
     * Marks the record as being a result record. This only happens as a result of some type
     * of checkin, checkout or XOR action.
     */
    void makeResult();
	/**
     * Marks the record as being a selected record.
     */
    void makeSelect();
	/**
     * Marks the record for update in the database.
     */
    void makeUpdate();
	/**
     * Returns true if input list of objects match, otherwise return false.
     * @return boolean
     */
    boolean matches( final List theFieldList );
	/**
     * Set the value of a field.
     * @param theFieldName the name of the field whose's value will be set.
     * @param theValue the new value to set.
     */
    void setFieldValue( final String theFieldName, final Object theValue );
    /**
     * Set the find key. 
     */
    void setFindKey( final String theKey );

	/**
     * Control whether a property should be persisted
     * @param theNeed boolean flag
     */
    void setPersistenceNeeded(boolean theNeed );

	/**
     * Test if we are exactly equal.  
     * This differs from {@link #equals(Object)} in that all fields are
     * compared, not only the store key fields.
     * @param theRecord another IRecord
     * @return true if the IRecords are exactly equal.
     */
    boolean exactlyEquals(IRecord theRecord);

}
