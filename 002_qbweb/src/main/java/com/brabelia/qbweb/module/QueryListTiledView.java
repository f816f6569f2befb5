package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.util.TypeConverter;
import com.iplanet.jato.view.DisplayFieldImpl;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.event.TiledViewRequestInvocationEvent;
import com.iplanet.jato.view.html.CheckBox;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.api.Messages;
import com.brabelia.qbweb.api.QueryHistory;
import com.brabelia.qbweb.api.QueryModel;
import com.brabelia.qbweb.api.WorkingQuery;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;

public class QueryListTiledView extends RequestHandlingTiledViewBase {
    public static final String CHILD_HREFNAME = "hrefName"; //$NON-NLS-1$
    public static final String CHILD_SELECT = "selectRow"; //$NON-NLS-1$
    public static final String CHILD_QUERYNAME = "queryName"; //$NON-NLS-1$
    public static final String CHILD_QUERYID = "queryID"; //$NON-NLS-1$
    public static final String CHILD_RECORD_COUNT = "recordCount"; //$NON-NLS-1$
    public static final String CHILD_ERROR = "error"; //$NON-NLS-1$
    public static final String CHILD_SUBMIT_TIME = "submitTime"; //$NON-NLS-1$
    public static final String CHILD_RESP_MS = "responseMS"; //$NON-NLS-1$
    
    /**
     * Constructor function
     */
    public QueryListTiledView(View parent, String name, QueryHistory queryHistory)
    {                
        // If no history was passed in, an empty QueryHistory is built here so the view always has
        // a primary model to execute and display.
        super(parent, name);

        if (queryHistory == null){
            queryHistory = new QueryHistory();
        }
        try {            
            // The model is executed and moved to its first row before the view is bound to it. A
            // ModelControlException is only logged, so the view is still built on a model that may
            // not have loaded.
            queryHistory.execute(createDefaultExecutionContext());
            queryHistory.setLocation(1);
        } catch (ModelControlException e) {
            Object[] params= new Object[] { QueryListTiledView.this.getClass().getName(), e };
            String msg = QBWebPlugin.Util.getString("QueryListTiledView.ModelControlException_in_execute_Model", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
            
            // Each nested child exception is logged under the same message, so causes wrapped
            // inside the ModelControlException also reach the log.
            Iterator it = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while(it.hasNext()) {
                Throwable exc = (Throwable) it.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);                
            }
        }
        // This must run before registerChildren and before any child is created, because
        // createChild binds most children to getPrimaryModel().
        setPrimaryModel(queryHistory);        
        registerChildren();
    }
    
    protected void registerChildren()
    {
        // Each class object is looked up once and cached in a static field; later registrations
        // reuse it. CHILD_RECORD_COUNT, CHILD_SUBMIT_TIME and CHILD_RESP_MS share the
        // StaticTextField class.
        registerChild(CHILD_RECORD_COUNT, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_SELECT, checkBoxClass == null ? (checkBoxClass = classForName("com.iplanet.jato.view.html.CheckBox")) : checkBoxClass);
        registerChild(CHILD_HREFNAME, hrefClass == null ? (hrefClass = classForName("com.iplanet.jato.view.html.HREF")) : hrefClass);
        registerChild(CHILD_QUERYID, hiddenFieldClass == null ? (hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);
        registerChild(CHILD_QUERYNAME, displayFieldClass == null ? (displayFieldClass = classForName("com.iplanet.jato.view.DisplayField")) : displayFieldClass);
        // CHILD_ERROR reuses the CheckBox class cached for CHILD_SELECT.
        registerChild(CHILD_ERROR, checkBoxClass == null ? (checkBoxClass = classForName("com.iplanet.jato.view.html.CheckBox")) : checkBoxClass);
        registerChild(CHILD_SUBMIT_TIME, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_RESP_MS, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")) : staticTextFieldClass);
    }

    /**
     * createChild is a factory method which creates and initializes the children View objects.
     *
     * @param name    The name of the child View object to create
     */
    protected View createChild(String name)
    {
        // Returns null for an unregistered name. The model-bound children read and write the
        // primary model field of the same name.
        if(name.equals(CHILD_SELECT)) {
            // The selection box is bound to the model, so "true"/"false" is stored per row.
            // deleteSelectedRows and resubmitSelectedRows read it back with
            // TypeConverter.asBoolean.
            CheckBox child = new CheckBox(this, getPrimaryModel(), CHILD_SELECT,               // model field name 
                "true", "false", false);                                                // checked & unchecked values, initial selection 
            return child;
        }
        else
        if( name.equals(CHILD_QUERYID)) {
            HiddenField child = new HiddenField(this, getPrimaryModel(), CHILD_QUERYID,        // model field name
                                           "");              // default value
            return child;
        }
        else
        if( name.equals(CHILD_QUERYNAME)){
            DisplayFieldImpl child = new DisplayFieldImpl(this, getPrimaryModel(), CHILD_QUERYNAME,             // child name 
                                       CHILD_QUERYNAME);                            // model field name 
            return child;
        }
        else 
         if(name.equals(CHILD_RECORD_COUNT)) {
             StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_RECORD_COUNT, CHILD_RECORD_COUNT, "", null);
             return child;
        }
        else 
        if( name.equals(CHILD_HREFNAME)){
            HREF child = new HREF(this, getPrimaryModel(), CHILD_HREFNAME, "");
            return child;
        }
        else 
        if( name.equals(CHILD_ERROR)){
            // Unlike CHILD_SELECT, this box is not bound to the model. Its state is set per row in
            // beginErrorDisplay from the model's error value.
            CheckBox child = new CheckBox(this, CHILD_ERROR, // child name  
                "true", "false", false);                                                // checked & unchecked values, initial selection 
            return child;
        }
        else 
        if( name.equals(CHILD_SUBMIT_TIME)){
            StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_SUBMIT_TIME, CHILD_SUBMIT_TIME, "", null);
            return child;
        }
		else 
		if( name.equals(CHILD_RESP_MS)){
			StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_RESP_MS, CHILD_RESP_MS, "", null);
			return child;
		}
        else return null;
    }

    /**
     * This method causes the tiled view to begin its display, rendering information
     * about the Tiled View object to the page.
     *
     * @param event The beginDisplay event occurring at the start of the display process.
     * @exception ModelControlException if the primary model is missing or errors occur manipulating model objects.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException
    {
        // Rendering without a model fails here with a message instead of failing later inside the
        // superclass.
        if (getPrimaryModel() == null) {
            throw new ModelControlException(QBWebPlugin.Util.getString("QueryListTiledView.Primary_model_is_null")); //$NON-NLS-1$
        }
        // otherwise pass to superclass
        super.beginDisplay(event);
    }

    /**
     * This method is called when the tiled display of the error column begins for each row.
     * @param event The beginDisplay event occurring at the start of the display process.
     */
    public boolean beginErrorDisplay(ChildDisplayEvent event)
    {
        // check the error box in the table cell if there was an error
        if (getPrimaryModel().getValue(CHILD_ERROR).equals(Boolean.TRUE)) {
            ((CheckBox) getDisplayField(CHILD_ERROR)).setChecked(true);
        } else {
            ((CheckBox) getDisplayField(CHILD_ERROR)).setChecked(false);
        }
        // Always returns true, so the error cell is rendered on every row, checked or not. The
        // check compares against Boolean.TRUE, so a null model value throws.
        return true;
    }

     /**
     * This method is called for each row to set an appropriate query name if the column
     * contains no value
     * @param event The beginDisplay event occurring at the start of the display process.
     */
    public boolean beginQueryNameDisplay(ChildDisplayEvent event)
    {
        // A null or empty name is shown as a localized placeholder. Only the display field
        // changes; the model value stays empty.
        if (getPrimaryModel().getValue(CHILD_QUERYNAME) == null || "".equals(getPrimaryModel().getValue(CHILD_QUERYNAME))){ //$NON-NLS-1$
            getDisplayField(CHILD_QUERYNAME).setValue(QBWebPlugin.Util.getString("QueryListTiledView.No_Query_Name")); //$NON-NLS-1$
        }
        return true;        
    }

    /**
     * This method is called when the tiled display of the column begins for each row.
     * when activated, this method returns whether the current row is currently selected.
     * @param event The beginDisplay event occurring at the start of the display process.
     * @exception ModelControlException if errors occur manipulating model objects.
     */
    public boolean beginIsSelectedDisplay(ChildDisplayEvent event) throws ModelControlException {
        // The row's id must be a numeric string; a non-numeric value throws NumberFormatException.
        Integer queryId = new Integer(getPrimaryModel().getValue(CHILD_QUERYID).toString());
        QueryHistory history = (QueryHistory)getSession().getAttribute("QUERY_HISTORY"); //$NON-NLS-1$
        QueryModel query = (QueryModel)getSession().getAttribute("SELECTED_QUERY"); //$NON-NLS-1$
        // A row counts as selected only when both the session history and a selected query exist,
        // and the history's place equals this row's id.
        if(history != null && query != null)
        {
            return history.getPlaceInHistory().equals(queryId);

        }
        return false;
    }

    /**
     * This method is called when the tiled display of the column begins for each row.
     * when activated, this method returns whether the current row is not currently selected.
     * @param event The beginDisplay event occurring at the start of the display process.
     * @exception ModelControlException if errors occur manipulating model objects.
     */
    public boolean beginIsNotSelectedDisplay(ChildDisplayEvent event) throws ModelControlException {
        // Exact complement of beginIsSelectedDisplay, so exactly one of the two regions is
        // rendered for each row.
        return !beginIsSelectedDisplay(event);      
    }

    /**
     * Removes the rows marked as selected from the query history.
     */
    public QueryHistory deleteSelectedRows(Integer selectedQueryID) throws ModelControlException 
    {
        // Walks every row from the start. A row is deleted when its select box holds a value that
        // asBoolean reads as true.
        QueryHistory model = (QueryHistory)getPrimaryModel();           
        model.beforeFirst();
        while(model.next()) {
            // selectedQueryID is unboxed by equals below, so a null argument throws; the caller
            // passes 0 when nothing is selected.
            if(TypeConverter.asBoolean(model.getValue(CHILD_SELECT))) {
                Integer id = new Integer(model.getValue(QueryListTiledView.CHILD_QUERYID).toString());
                model.deleteQuery(id);
                // if the selected query was deleted, remove it from the session as well.
                if(selectedQueryID.equals(id)){
                    getSession().removeAttribute("SELECTED_QUERY"); //$NON-NLS-1$
                }
            }
        }
        WorkingQuery workQuery = (WorkingQuery) getSession().getAttribute("WORKING_QUERY"); //$NON-NLS-1$
        // Ids are rebuilt after deletion, using the working query in the session. With an empty
        // history the working query is dropped as well.
        model.reindexHistory(workQuery);
        if (model.getSize()==0){
            getSession().removeAttribute("WORKING_QUERY"); //$NON-NLS-1$
        }

        return model;           
    }     

    /**
     * Re-executes the queries of the rows marked as selected and stores the
     * updated results in the history list.
     */
    public QueryHistory resubmitSelectedRows() throws ModelControlException 
    {
        // Each selected row is re-run in turn with the session connection; failures are logged per
        // row and do not stop the loop.
        QueryHistory model = (QueryHistory)getPrimaryModel();           
        model.beforeFirst();
        //run resubmitted query in QUERY_HISTORY
        while(model.next()) {                 
            
            if(TypeConverter.asBoolean(model.getValue(CHILD_SELECT))) 
            {
                Integer id = new Integer(model.getValue(QueryListTiledView.CHILD_QUERYID).toString());
                ResultSet rs = null;
                int updateCount = -1;
                boolean error = false;
                long startTime = 0;
                long endTime = 0;
                String requestID=null;
                String msg = null;
                SQLWarning warning = null;
                new Messages();
                // update queryModel attributes in the history model
                QueryModel queryModel = (QueryModel)model.getQueryMap().get(id);
                // Rows whose id has no entry in the query map are skipped.
                if (queryModel == null)
                {
                    continue;
                }
                String sqlName = queryModel.getSqlName();
                String sqlString = queryModel.getSqlString();
                // The connection and the "maxsize" session value are expected to be present. A
                // missing or non-numeric maxsize throws inside the try and is logged as a query
                // error.
                QBConnectionWrap connectionWrap = (QBConnectionWrap)this.getSession().getAttribute("CONNECTION_PROPS"); //$NON-NLS-1$
                try {
                    // Get the start time at the very last possible moment                    
                    startTime = (new java.util.Date()).getTime();
                    // Execute the SQL
                    connectionWrap.execute(sqlName, sqlString, 10000, Integer.parseInt((String) getSession().getAttribute("maxsize")), //$NON-NLS-1$
                                queryModel.isPartialResultsFlag(), null);
                    rs = connectionWrap.getResultset();
                    updateCount = connectionWrap.getUpdateCount();
                    warning = connectionWrap.getWarnings();
                    requestID = connectionWrap.getRequestID();
                } catch (SQLException se) {                 
                    Object[] params = new Object[] { se.getMessage() };                    
                    // The request id is read even on failure, so the logged message can be tied to
                    // the server request.
                    requestID = connectionWrap.getRequestID(); 
                    msg = requestID + QBWebPlugin.Util.getString("QueryEditViewBean.Exception_running_query", params); //$NON-NLS-1$
                    QueryEditViewBean.logException(se, msg);
                    error = true;
               
                } catch(Exception e) {
                    Object[] params = new Object[] { e }; 
                    requestID = connectionWrap.getRequestID();
                    msg = requestID + QBWebPlugin.Util.getString("QueryEditViewBean.Exception_running_query", params); //$NON-NLS-1$
                    QueryEditViewBean.logException(e, msg);
                    error = true;
                }
                // Get the end time at the very last possible moment
                endTime = (new java.util.Date()).getTime();

                WorkingQuery workQuery  = null;
                
                // The record count is reset first, so a failed rebuild leaves 0 rather than the
                // earlier run's count.
                queryModel.setHighwaterRecordCount(0L);
                // Elapsed time is timeReturned minus timeSubmitted. For example, a start of 1000
                // ms and an end of 1250 ms gives 250 ms.
                queryModel.setTimeSubmitted(startTime);
                queryModel.setTimeReturned(endTime);
                                                                
                try {
                    // Called with the execution results even after an execution error, in which
                    // case rs may be null.
                    workQuery = QueryEditViewBean.createWorkingQuery(queryModel, rs, updateCount, getSession());
                } catch (SQLException se) {                                      
                    Object[] params = new Object[] { se }; 
                    msg =  QBWebPlugin.Util.getString("QueryEditViewBean.Exception_running_query", params); //$NON-NLS-1$
                    QueryEditViewBean.logException(se, msg);
                    error = true;
                }
               
                // no working query exists when building it failed
                if (workQuery != null) {
                    queryModel.setHighwaterRecordCount(workQuery.getHighwaterRecordCount());
                    queryModel.setHaveNavigatedToEndOfResults(workQuery.haveNavigatedToEndOfResults());
                }
                queryModel.setErrorFlag(error);                                
                // Stored back under the model's own id, replacing the earlier entry for that
                // query.
                model.getQueryMap().put(queryModel.getId(), queryModel);
                
               //if error occured close the statement
                if (error == true)
                {
                    // Only failed runs close the statement here.
                    connectionWrap.closeStatement();
                }

            }
        }
        
        return model;           
    }        
    /**
     * This is called when a user clicks a query name, making that query
     * the selected one and redisplaying the list.
     */
    public void handleHrefNameRequest(RequestInvocationEvent event) throws ModelControlException 
    {
        // The tile number of the clicked link becomes the model location, so the CHILD_QUERYID
        // read next comes from that row.
        QueryListViewBean viewBean  = (QueryListViewBean)getParentViewBean();
        //set the record location to the row that was clicked on.
        getPrimaryModel().setLocation(((TiledViewRequestInvocationEvent)event).getTileNumber());        
        viewBean.setSelectedQuery(getDisplayFieldValue(CHILD_QUERYID).toString());
        // keep the scroll position for the redisplayed page
        String pageX = getParentViewBean().getDisplayFieldValue(QueryListViewBean.CHILD_SCROLL_X).toString(); 
        String pageY = getParentViewBean().getDisplayFieldValue(QueryListViewBean.CHILD_SCROLL_Y).toString();             
        // Scroll offsets go into the session; QueryListViewBean.createChild reads and removes them
        // to restore the position.
        getSession().setAttribute(QueryListViewBean.CHILD_SCROLL_X, pageX);
        getSession().setAttribute(QueryListViewBean.CHILD_SCROLL_Y, pageY);   
        // The cursor is reset so the forwarded display iterates all rows from the first one.
        getPrimaryModel().beforeFirst();                
        viewBean.forwardTo(getRequestContext());
    }

    /**
     * Writes "true" or "false" into every row's select field, the form the select checkbox uses.
     */
    public void selectAllRows(boolean select) throws ModelControlException 
    {
        QueryHistory model = (QueryHistory)getPrimaryModel(); 
        model.beforeFirst();
        while(model.next()) {
            model.setValue(CHILD_SELECT, String.valueOf(select));
        }   
    } 


    // ------ Late-bound static class objects ----------
    static Class staticTextFieldClass;
    static Class checkBoxClass;
    static Class hrefClass;
    static Class hiddenFieldClass;
    static Class displayFieldClass;

    /**
     * A missing class becomes an Error, so a failed lookup stops registration instead of returning
     * null.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
