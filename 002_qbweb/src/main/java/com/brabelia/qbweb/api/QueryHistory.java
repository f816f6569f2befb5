package com.brabelia.qbweb.api;

import com.iplanet.jato.model.DefaultModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.ModelExecutionContext;
import com.brabelia.qbweb.module.QueryEditViewBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Ensures access to all executed queries.  Stores past queries within this via a
 * 'pseudo-last in first out' implementation in the following Collection:
 * <p> <code>TreeMap</code><br>
 *     <code>Integer<code> - index within history, assigned as monotonically increasing number<br>
 *     <code>QueryModel</code> - data for each query
 */
public class QueryHistory extends DefaultModel {

    /**
     * Map of previous queries, maintained via a 'pseudo-last in first out' implementation.
     */
    private Map queryMap = Collections.synchronizedMap(new TreeMap());

    String onLoadScript = "";

    Integer placeInHistory = new Integer(1);   

    /* Variables for implementation of DefaultModel */
    private int location = 0;
    
    /* Display Table Column Name Constants */
    public static final String CHILD_SELECT = "selectRow";
    public static final String CHILD_QUERYNAME = "queryName";
    public static final String CHILD_QUERYID = "queryID";
    public static final String CHILD_RECORD_COUNT = "recordCount";
    public static final String CHILD_ERROR = "error";
    public static final String CHILD_SUBMIT_TIME = "submitTime";
    public static final String CHILD_RESP_MS = "responseMS";
    public static final String ZERO = "0";
    public static final String PLUS = "+";    


    public Object execute(ModelExecutionContext executionContext)
        throws ModelControlException  {
        return null;
    }

    public Object retrieve(ModelExecutionContext executionContext)
        throws ModelControlException {
        return null;
    }

    /**
     * Add a query to the current session.
     * @param query
     */
    public void addQuery(QueryModel query) {

        // The id already on the query is used as the key, so a query with an id already in the map
        // replaces the earlier entry; ids are expected to come from getNextID().
        this.queryMap.put(query.getId(), query);
    }

    /**
     * Delete saved query from history by ID, reset the place in history to the first
     * query and move the location to the deleted ID.
     * @param queryID Integer
     */
    public void deleteQuery(Integer queryID) throws ModelControlException {

        // Ids left after a removal are not renumbered here; reindexHistory closes the gap so that
        // navigation by place, which steps one id at a time, reaches every query again.
        getQueryMap().remove(queryID);
        setPlaceInHistory(new Integer(1));
        // The row cursor is left on the removed id, so getValue at this location returns null
        // until the cursor moves.
        location = queryID.intValue();
    }

    /**
     * Get next ID to use for placing query in query history.
     * @return Integer
     */
    public Integer getNextID() {
        // Scans every key rather than relying on size, so a gap left by deleteQuery cannot lead to
        // a reused id. For keys 1, 2 and 5 the result is 6.
        Integer maxID = new Integer(0);
        Object[] ids = queryMap.keySet().toArray();
        if(ids.length == 0)
            return new Integer(1);

        // The map is wrapped with synchronizedMap, but this loop and the toArray call are not made
        // under its lock, so a concurrent add between them can change size against the array
        // length.
        for (int i = 0; i < queryMap.size(); i++) {
            maxID = (maxID.compareTo((Integer)ids[i]) > 0) ? maxID : (Integer)ids[i];
        }

        maxID = new Integer(maxID.intValue() + 1);
        return maxID;
    }

    /**
     * Remove all queries from the history collection.
     */
    public void deleteAllQueries() {
        queryMap.clear();

    }

    /**
     * Get the map of queries in this history.
     * @return Map
     */
    public Map getQueryMap() {
        return queryMap;
    }

    /**
     * Set the query history map to the given map.
     * @param map
     */
    public void setQueryMap(Map map) {
        queryMap = map;
    }

    /**
     * @param script new onLoad script.
     */
    public void setOnLoadScript(String script) {
        this.onLoadScript = script;
    }

    /**
     * @return String onLoad script.
     */
    public String getOnLoadScript() {
        return this.onLoadScript;
    }
    
    /**
     * Get the query model for the first query.
     * @return QueryModel
     */
    public QueryModel getFirstQuery() {

        // Moves the place to 1 even when no query has id 1, in which case null is returned and the
        // place still changes.
        Integer index = new Integer(1);
        setPlaceInHistory(index);
        return (QueryModel) getQueryMap().get(index);
    }

    /**
     * Get the query model for the previous query.
     * @return QueryModel
     */
    public QueryModel getPreviousQuery() {

        // The place is changed before the lookup, so stepping past the first query leaves the
        // place at 0 or below and returns null.
        Integer index = new Integer(getPlaceInHistory().intValue() - 1);
        setPlaceInHistory(index);
        return (QueryModel) getQueryMap().get(index);
    }

    /**
     * Get the query model for the current query.
     * @return QueryModel
     */
    public QueryModel getCurrentQuery() {

        return (QueryModel) getQueryMap().get(getPlaceInHistory());
    }

    /**
     * Get the query model for the next query.
     * @return QueryModel
     */
    public QueryModel getNextQuery() {

        // As with the previous query, the place moves even when no query has the new id.
        Integer index = new Integer(getPlaceInHistory().intValue() + 1);
        setPlaceInHistory(index);
        return (QueryModel) getQueryMap().get(index);
    }

    /**
     * Get the query model for the last query.
     * @return QueryModel
     */
    public QueryModel getLastQuery() {

        // The last query is taken to be the one with the highest id, which is one below the next
        // free id; on an empty history this is id 0 and the result is null.
        int lastID = getNextID().intValue();
        lastID = lastID - 1;
        Integer index = new Integer(lastID);
        setPlaceInHistory(index);
        return (QueryModel) getQueryMap().get(index);
    }

    /**
     * Get the sql name for the first query.
     * @return String
     */
    public String getFirstQueryName() {

        // Unlike the navigation methods, the name lookups do not move the place, and they throw
        // NullPointerException when no query has the requested id.
        return ((QueryModel) getQueryMap().get(new Integer(1))).getSqlName();
    }

    /**
     * Get the sql name for the previous query.
     * @return String
     */
    public String getPreviousQueryName() {

        Integer index = new Integer(getPlaceInHistory().intValue() - 1);

        return ((QueryModel) getQueryMap().get(index)).getSqlName();
    }

    /**
     * Get the sql name for the current query.
     * @return String
     */
    public String getCurrentQueryName() {

        return ((QueryModel) getQueryMap().get(getPlaceInHistory())).getSqlName();
    }

    /**
     * Get the sql name for the next query.
     * @return String
     */
    public String getNextQueryName() {

        Integer index = new Integer(getPlaceInHistory().intValue() + 1);
        return ((QueryModel) getQueryMap().get(index)).getSqlName();
    }

    /**
     * Get the sql name for the last query.
     * @return String
     */
    public String getLastQueryName() {

        Integer index = new Integer(getNextID().intValue() - 1);
        return ((QueryModel) getQueryMap().get(index)).getSqlName();
    }

    /**
     * Are there queries in the history and is the current place not the first one?
     * @return boolean
     */
    public boolean hasFirstQuery() {

        // These checks compare the place with the map size, which matches ids only while ids run 1
        // to size without gaps, as after reindexHistory.
        return (getQueryMap().size() > 0 && getPlaceInHistory().intValue() != 1);
    }

    /**
     * Is there a query before the current place in history?
     * @return boolean
     */
    public boolean hasPreviousQuery() {

        // Auto-unboxing here throws NullPointerException if the place has been set to null.
        int index = getPlaceInHistory();
        return (index > 1);
    }

    /**
     * Are there any queries in the history collection?
     * @return boolean
     */
    public boolean hasCurrentQuery() {

        return (getQueryMap().size() > 0);
    }

    /**
     * Is there a query after the current place in history?
     * @return boolean
     */
    public boolean hasNextQuery() {

        return (getPlaceInHistory().intValue() < getQueryMap().size());
    }

    /**
     * Is there more than one query and is the current place not the last one?
     * @return boolean
     */
    public boolean hasLastQuery() {

        return (getQueryMap().size() > 1 && getPlaceInHistory().intValue() != getQueryMap().size());
    }

    /**
     * Set the current place in history.
     * @param placeInHistory Integer
     */
    public void setPlaceInHistory(Integer placeInHistory) {
        this.placeInHistory = placeInHistory;
    }

    /**
     * Get the current place in history.
     * @return Integer.
     */
    public Integer getPlaceInHistory() {
        return this.placeInHistory;
    }

    /**
     * Re-index the queryMap within this.  When queries are deleted from the history list, this
     * ensures that the queries are re-indexed based on their place in the historical list and the
     * new history index follows the new queryID indexing.
     *
     * @param workQuery
     */
    public void reindexHistory(WorkingQuery workQuery) {
        // The TreeMap iteration runs in ascending id order, so the relative order of queries is
        // kept while ids are renumbered 1, 2, 3 and so on. For ids 1, 3 and 4 the new ids are 1, 2
        // and 3.
        Map workQueryMap = new TreeMap();
        Iterator queryIter = queryMap.keySet().iterator();

        int index = 1;
        while (queryIter.hasNext()) {
            Integer newIndex = new Integer(index++);

            QueryModel query = (QueryModel) queryMap.get(queryIter.next());
            /* Be sure to update ID of active query */
            if (workQuery != null && workQuery.getId() != null
                && workQuery.getId().equals(query.getId()))
                workQuery.setId(newIndex);

            query.setId(newIndex);
            workQueryMap.put(newIndex, query);
        }
        // The replacement map is a plain TreeMap, so the synchronized wrapper set up at
        // construction is not kept after a reindex.
        setQueryMap(workQueryMap);
    }
    
    /*--------------------------------------------------------------------------
     *
     * Below are the implementations of the Model interface
     *
     *------------------------------------------------------------------------*/

    /**
     * Sets the cursor to its initial position, which is one row before the first row.
     */
    public void beforeFirst() throws ModelControlException {
        // Location is matched against query ids, which start at 1, so 0 sits one row before the
        // first id.
        setLocation(0);
    }


    /**
     * Retrieves the current location.
     */
    public int getLocation() throws ModelControlException {
        return location;

    }

    /**
     * Returns a list of all queries in the history.
     *
     * @return A <code>List</code> containing values.
     *
     */
    protected List getRowList()  {
        return new ArrayList(getQueryMap().values());
    }

    /**
     * Retrieves the number of elements in this object.
     * An element is a row in a two dimensional set of data.
     * 
     * @return An <code>int</code> that is the number of elements in the
     *         model object.
     */
    public int getSize() throws ModelControlException {
        return getQueryMap().size();
    }

    /**
     * Retrieve the value of the field specified by the <code>name</code>
     * parameter for the query at the current location.
     *
     * @param name the field name for which to retrieve the value.
     *
     * @return an <code>Object</code> containing the value.
     */
    public Object getValue(String name)  {

        Map map = getQueryMap();
        // The cursor location is used directly as a query id, so rows are only reached for ids
        // that exist; a missing id makes every field branch throw NullPointerException.
        QueryModel model = (QueryModel)map.get(new Integer(location));
        
        /* ID of executed Query */
        if (CHILD_QUERYID.equals(name))
            return model.getId();
            
        /* Name for executed Query*/
        else if (CHILD_QUERYNAME.equals(name))
            return model.getSqlName();

        /* Record count, followed by a plus when more results may follow */
        else if(CHILD_RECORD_COUNT.equals(name))
        {
            // The plus is left off once the end has been reached, when nothing was counted, or for
            // updates, where the count is not a row total.
            String plus = (model.haveNavigatedToEndOfResults() ||
                   model.getHighwaterRecordCount() == 0 || model.isUpdate()) ? "" : PLUS;

            return new String(model.getHighwaterRecordCount() + plus);	
        }
            
        /* Error flag for executed Query*/
        else if (CHILD_ERROR.equals(name))
            return new Boolean(model.isErrorFlag());

        /* Submit time for executed Query*/
        else if (CHILD_SUBMIT_TIME.equals(name))
        {
            // A zero submit time is treated as unset and shown as the literal 0 instead of a
            // formatted date.
            if(model.getTimeSubmitted() == 0)
                return ZERO;
            else
                return QueryEditViewBean.formatDate(new Timestamp(model.getTimeSubmitted()));
        }
 
        /* Response time for executed Query*/
        else if (CHILD_RESP_MS.equals(name))
            return new Long(model.getResponseTime());
            
        /* Selected rows for executed Query*/
        else if(CHILD_SELECT.equals(name))
            return new Boolean(model.isSelected());
            
        return null;
    }

    /**
     * Retrieves the values map.
     *
     * @return A <code>Map</code> containing the values.
     */
    protected Map getValueMap() {
        return getQueryMap();
    }

    /**
     * Retrieves all queries in the history, in key order.  The field name is not used.
     *
     * @param name Name of the field in which to return values.
     *
     * @return An array of <code>Objects</code> (each containing a value).
     */
    public Object[] getValues(String name)  {

        Object[] objectArray = new Object[getQueryMap().size()];
        Iterator iter = getQueryMap().keySet().iterator();
        int i = 0;
        while(iter.hasNext()) {
            objectArray[i++] = getQueryMap().get(iter.next());

        }
        return objectArray;
    }

    /**
     * Advances the location by one.
     * <p>
     * This method can be overridden by implementing classes to optimize the
     * loading of data and for other performance enhancements.
     *
     * @return <code>true</code> if successful, <code>false</code> otherwise.
     *
     * @throws ModelControlException if a model control operation error occurs.
     *
     */
    public boolean next() throws ModelControlException {
        setLocation(getLocation() + 1);

        // The highest id is taken as one below the next free id, which leaves the place in
        // history where it is.
        if (getQueryMap() == null || getQueryMap().isEmpty() || getLocation() > getNextID().intValue() - 1)
            return false;

        return true;
    }

    /**
     * Decrements the location by one.
     * <p>
     * This method can be overridden by implementing classes to optimize the
     * loading of data and for other performance enhancements.
     *
     * @return <code>true</code> if successful, <code>false</code> otherwise.
     *
     * @throws ModelControlException if a model control operation error occurs.
     *
     */
    public boolean previous() throws ModelControlException {
        setLocation(getLocation() - 1);

        // Location 0 still counts as valid, matching the before-first position.
        if (getLocation() > -1)
            return true;

        return false;
    }

    /**
     * Set the new location of the underlying data collection.
     * <p><em>Note.</em>  This method should never be called directly within a
     * loop that also calls <code>next()</code>.
     *
     * @param newLocation The new location.
     */
    public void setLocation(int newLocation) throws ModelControlException  {
        location = newLocation;
    }


    /* The given index is ignored; the current location is used as row index. */
    public void setRowIndex(int index) {
    	super.setRowIndex(location);
    }

    /**
     * Assigns a new value for the field specified by the <code>name</code>
     * parameter on the query at the current location.  Only the selection
     * field is handled.
     *
     * @param name the name of the field in which to set the value.
     * @param value   the new value for the field.
     *
     */
    public void setValue(String name, Object value)  {

        Map map = getQueryMap();
        QueryModel model = (QueryModel)map.get(new Integer(location));
        if(model == null) return;

        if(CHILD_SELECT.equals(name))
        {
            // Any value whose text is not "true", ignoring case, clears the selection.
            model.setSelected((new Boolean(value.toString())).booleanValue());
            // The put keeps the entry under the query's own id; the model is already the stored
            // object, so the map contents do not change.
            map.put(model.getId(), model);
        }

    }

    /**
     * Assigns new values for the field specified by the
     * <code>name</code> parameter.
     *
     * @param name The name of the field in which to assign values.
     *
     * @param values The new values for the field.  This implementation assumes
     * that the values array only has one element - the value to assign
     * to the query at the current location.  Otherwise
     * a <code>java.lang.ArrayIndexOutOfBoundsException</code> will be thrown. 
     */
    public void setValues(String name, Object[] values)  {

        Map map = getQueryMap();
        QueryModel model = (QueryModel)map.get(new Integer(location));
        if(model == null) return;

        if(CHILD_SELECT.equals(name))
        {
            model.setSelected((new Boolean(values[0].toString())).booleanValue());
            map.put(model.getId(), model);
        }
    }
    
}
