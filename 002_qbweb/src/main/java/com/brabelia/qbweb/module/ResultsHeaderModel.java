/*
 * Contract for a dataset with one row per result column, holding the fields CHILD_HEADER,
 * CHILD_SIZE and CHILD_DATA_TYPE, filled from the WorkingQuery passed to setWorkingQuery before
 * retrieval.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.RetrievingModel;
import com.brabelia.qbweb.api.WorkingQuery;

public interface ResultsHeaderModel extends DatasetModel, RetrievingModel {
    
    public WorkingQuery workingQuery = null;
    
    public static final String CHILD_HEADER = "columnName";
    
    public static final String CHILD_SIZE = "columnSize";
    
    public static final String CHILD_DATA_TYPE = "columnDataType";
    
    public WorkingQuery getWorkingQuery();
    
    public void setWorkingQuery(WorkingQuery workingQuery);
}
