/*
 * Contract for records tied to a stored object through a long id kept under the 'objectId' field
 * name. The abstract attribute and feature records implement it and also hold that field as their
 * foreign key.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.IRecord;

public interface IObjectIdReferencingRecord extends IRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * Field Name: <code>objectId</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.LongField LongField}
     */
    String OBJECT_ID_FIELD = "objectId"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    long getObjectId();

    /**
     * Implementations write the id through their foreign key field.
     */
    void setObjectId( final long id );
}
