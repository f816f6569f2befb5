/*
 * Declares the field names and working-query accessors of a dataset model for query results.
 * ResultsColumnModelImpl fills it with one row per result cell, keyed by these names.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.RetrievingModel;
import com.brabelia.qbweb.api.WorkingQuery;

/**
 * This class delineates the properties available in ResultsColumnModel
 */
public abstract interface ResultsColumnModel extends DatasetModel,
    RetrievingModel {
  // List property declarations

  public static final String CHILD_ROW_NO = "rowNo";

  /**
   * One-based position of the cell within its source row; colCount holds that row's cell total.
   */
  public static final String CHILD_COL_NO = "colNo";

  public static final String CHILD_COL_COUNT = "colCount";

  public static final String CHILD_COL_NAME = "colName";

  public static final String CHILD_VALUE = "value";

  public static final String CHILD_FORMATTED_VALUE = "formattedValue";

  public static final String CHILD_EXACT_FORMATTED_VALUE = "exactFormattedValue";

  public static final String CHILD_VALUE_HREF = "valueHref";

  public static final String CHILD_DATATYPE = "datatype";
  
  public static final String CHILD_HREF_DISPLAY = "hrefDisplay";
    
  // Child property & actions get/set declarations
  public WorkingQuery getWorkingQuery();

  public void setWorkingQuery(WorkingQuery pd);

  /**
   * Implemented by removing the current row and stepping the location back by one.
   */
  public void deleteRow()
      throws ModelControlException;
}
