/*
 * Fills a dataset with one row per result column, taken from a WorkingQuery's column information,
 * for use as result headers. A caller sets the query and then calls execute. execute runs only the
 * retrieve operation, treats a null context as retrieve, and returns null on every path. retrieve
 * drops earlier rows, adds one row per ColumnInfo with its name, a size label and its data type,
 * then rewinds before the first row so that iteration starts at the first column.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.DefaultModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.ModelExecutionContext;
import com.brabelia.qbweb.api.ColumnInfo;
import com.brabelia.qbweb.api.WorkingQuery;

import java.util.Iterator;
import java.util.List;

public class ResultsHeaderModelImpl extends DefaultModel implements ResultsHeaderModel {
   
    public ResultsHeaderModelImpl() {
    }
    
    public ResultsHeaderModelImpl(String archetype) {
        super(archetype);
    }
    
    WorkingQuery workingQuery = null;
    
    public WorkingQuery getWorkingQuery() {
        return this.workingQuery; 
    }
    
    public void setWorkingQuery(WorkingQuery workingQuery) {
        this.workingQuery = workingQuery;
    }
    
    /**
     * Any operation name other than retrieve leaves the model unchanged.
     */
    public Object execute(ModelExecutionContext context) throws ModelControlException {
        
        String operationName = null;
        if (context != null) {
            operationName = context.getOperationName();
        }
        else {
            operationName = "retrieve";
        }
        
        Object result = null;
        if (operationName.equals("retrieve")) {
            result = retrieve(context);
        }
        return result;
    }
    
    /**
     * A query must be set before this runs. Because clear runs first, a null or empty column list
     * leaves the model with no rows.
     */
    public Object retrieve(ModelExecutionContext context)  throws ModelControlException {
        clear();
        
        WorkingQuery workingQuery = this.getWorkingQuery();
        List cs = workingQuery.getColumnInfo();
        
        if (cs == null || cs.size() == 0) {
            return null;
        }
        
        Iterator columnNamesIterator = cs.iterator();
        ColumnInfo columnInfo = null;
        while (columnNamesIterator.hasNext()) {
            // appendRow moves to the new row, so the setValue calls below write into it.
            appendRow();
            columnInfo = (ColumnInfo)columnNamesIterator.next();
            
            // A size of 20 gives "; size=20", while negative sizes give "".
            String size = "";
            if (columnInfo.getColumnSize() > -1) {
                size = "; size="+columnInfo.getColumnSize();     
            }
            String dataType = columnInfo.getDataType();
            
            setValue(ResultsHeaderModel.CHILD_HEADER,   columnInfo.getColumnName());
            setValue(ResultsHeaderModel.CHILD_SIZE,     size);
            setValue(ResultsHeaderModel.CHILD_DATA_TYPE, dataType);
        }
        
        // Move to first location in the record collection
        beforeFirst();
        
        return null;
    }
}
