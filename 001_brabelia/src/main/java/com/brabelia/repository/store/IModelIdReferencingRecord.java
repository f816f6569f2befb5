/*
 * Contract for records tied to a model through a long model id kept under the 'modelId' field
 * name. The abstract attribute and feature records implement it and add a LongField with this
 * name.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.record.IRecord;

public interface IModelIdReferencingRecord extends IRecord {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    /**
     * Field Name: <code>modelId</code><br>
     * Field Type: {@link com.brabelia.repository.record.field.LongField LongField}
     */
    String MODEL_ID_FIELD = "modelId"; //$NON-NLS-1$

    ////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////

    long getModelId();

    /**
     * Implementations store the id in the field named MODEL_ID_FIELD.
     */
    void setModelId( final long id );
}
