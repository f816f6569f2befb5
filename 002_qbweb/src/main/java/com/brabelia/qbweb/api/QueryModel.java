package com.brabelia.qbweb.api;

import com.brabelia.common.util.SqlUtil;

import java.io.Serializable;

/**
 * Holds data on an executed query.
 */
public class QueryModel implements Serializable{

    /* Id of query from history list */
    private Integer id;
    /* User defined name of query */
    private String sqlName = "";
    /* Text of query */
    private String sqlString = "";
    /* If partial results were returned during query execution */
    private boolean partialResultsFlag;
    /* Number of records in results of current query */
    private long highwaterRecordCount;
    /* Determines if query threw an error during execution */
    private boolean errorFlag = false;
    /* Should query be displayed in Result Viewer? */
    private boolean selected = false;
    /* Whether this query is a BrabeLia Update */
    private boolean isUpdate = false;
    /* Whether the user has navigated to the end of the results */
    private boolean haveNavigatedToEndOfResults = false;

    /* Time the query was submitted */
    private long timeSubmitted = 0;
    /* Time the results were returned */
    private long timeReturned = 0;
    
    /**
     * Constructor to assign all relevant settings for model.
     * @param pId
     * @param pSQLName
     * @param pSQLString
     * @param pPartialResultsFlag
     * @param pRecordCount
     * @param pErrorFlag
     * @param startTime
     * @param endTime
     */
    public QueryModel(Integer pId, String pSQLName, String pSQLString, boolean pPartialResultsFlag, long pRecordCount,
                      boolean pErrorFlag, long startTime, long endTime) {
        // isUpdate is derived from the SQL text only in this constructor; the other constructors
        // leave it false, and setSqlString does not recompute it.
        id = pId;
        sqlName = pSQLName;
        sqlString = pSQLString;
        partialResultsFlag = pPartialResultsFlag;
        highwaterRecordCount = pRecordCount;
        errorFlag = pErrorFlag;
        timeSubmitted = startTime;
        timeReturned = endTime;
        isUpdate = SqlUtil.isUpdateSql(pSQLString);
    }

    /**
     * Constructor to assign id, name and text of the query.
     * @param pId
     * @param pSQLName
     * @param pSQLString
     */
    public QueryModel(Integer pId, String pSQLName, String pSQLString) {
        // Times stay 0 here, which getResponseTime and the history table read as not yet known.
        id = pId;
        sqlName = pSQLName;
        sqlString = pSQLString;
    }

    /**
     * Default constructor.
     */
    public QueryModel() {
    }

    /**
     * @return Returns the selected flag.
     */
    public boolean isSelected() {
        return selected;
    }


    /**
     * @param selected The selected flag to set.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * @return Returns the errorFlag.
     */
    public boolean isErrorFlag() {
        return errorFlag;
    }

    /**
     * @return Returns the partialResultsFlag.
     */
    public boolean isPartialResultsFlag() {
        return partialResultsFlag;
    }

    /**
     * @return Returns the recordCount.
     */
    public long getHighwaterRecordCount() {
        return highwaterRecordCount;
    }

    /**
     * @return Returns the queryName.
     */
    public String getSqlName() {
        return sqlName;
    }

    /**
     * @return Returns the query string.
     */
    public String getSqlString() {
        return this.sqlString;
    }

    /**
     * @param errorFlag The errorFlag to set.
     */
    public void setErrorFlag(boolean errorFlag) {
        this.errorFlag = errorFlag;
    }

    /**
     * @param partialResultsFlag The partialResultsFlag to set.
     */
    public void setPartialResultsFlag(boolean partialResultsFlag) {
        this.partialResultsFlag = partialResultsFlag;
    }

    /**
     * @param recordCount The recordCount to set.
     */
    public void setHighwaterRecordCount(long recordCount) {
        this.highwaterRecordCount = recordCount;
    }

    /**
     * @param name The queryName to set.
     */
    public void setSqlName(String name) {
        this.sqlName = name;
    }

    /**
     * @param sqlString Set the SQL query string for this model.
     */
    public void setSqlString(String sqlString) {
        this.sqlString = sqlString;
    }

    /**
     * @return Returns the id.
     */
    public Integer getId() {
        return this.id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return Returns the timeReturned.
     */
    public long getTimeReturned() {
        return timeReturned;
    }

    /**
     * @return Returns the timeSubmitted.
     */
    public long getTimeSubmitted() {
        return timeSubmitted;
    }

    /**
     * @param time The timeReturned to set.
     */
    public void setTimeReturned(long time) {
        this.timeReturned = time;
    }

    /**
     * @param time The timeSubmitted to set.
     */
    public void setTimeSubmitted(long time) {
        this.timeSubmitted = time;
    }
    
    /**
     * @return Time query took to return results.
     */
    public long getResponseTime() {
        // A zero on either side means the time was never recorded, so 0 is returned instead of a
        // meaningless difference. Submitted at 1000 and returned at 1250 gives 250.
        if(timeReturned == 0 || timeSubmitted == 0)
            return 0;
        
        return timeReturned - timeSubmitted;
    }

    /**
     * @return Whether the user has navigated to the end of the result set
     */
    public boolean haveNavigatedToEndOfResults() {
        return haveNavigatedToEndOfResults;
    }

    /**
     * @param haveNavigatedToEndOfResults
     */
    public void setHaveNavigatedToEndOfResults(boolean haveNavigatedToEndOfResults) {
        this.haveNavigatedToEndOfResults = haveNavigatedToEndOfResults;
    }
    
    /**
     * @return Whether this is an update procedure or a query
     */
    public boolean isUpdate() {
        return isUpdate;
    }
    
}
