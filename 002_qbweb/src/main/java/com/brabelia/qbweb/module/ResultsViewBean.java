/*
 * Renders the query results page and decides, from session state, whether this page or another
 * result view handles the request. A "direction" parameter pages the WORKING_QUERY session object
 * forward or back before display. beginDisplay then reads ACTIVE_TAB and either renders here or
 * forwards to the query plan or messages view. The results tab further forwards to a
 * submitted-message, update-count or no-results view unless the working query holds a result set.
 * Display callbacks keep the QUERY_HISTORY entry for the working query in step with its counts,
 * and paging failures become MESSAGES built by the query edit view.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.CompleteRequestException;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBean;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.iplanet.jato.view.html.TextField;
import com.brabelia.qbweb.api.ColumnInfo;
import com.brabelia.qbweb.api.Messages;
import com.brabelia.qbweb.api.QueryHistory;
import com.brabelia.qbweb.api.QueryModel;
import com.brabelia.qbweb.api.WorkingQuery;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class ResultsViewBean extends ViewBeanBase {
    // Page Name
    public static final String PAGE_NAME = "Results";

    // Default display URL
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/results.jsp";

    // View Bean child components
    public static final String CHILD_RESULT_COLUMNS = "columns";
    public static final String CHILD_RESULT_HEADERS = "headers";
    public static final String CHILD_RESULT_WRAP = "wrap";
    public static final String CHILD_RESULT_NOWRAP = "noWrap";
    public static final String CHILD_COLUMN_COUNT = "count";
    public static final String CHILD_ROW_RESPONSE = "rowResponse";
    public static final String CHILD_ROW_INFO = "rowInfo";
    /**
     * Holds script text for the page's onload handler; it is created empty and filled only by a
     * paging step that does not throw.
     */
    public static final String CHILD_ONLOADSCRIPT = "onload";


    public ResultsViewBean() {
        this(PAGE_NAME);
    }

    /**
     * Children are registered at construction so the framework can later build each one by name
     * through createChild.
     */
    public ResultsViewBean(String name) {
        super(name);
        registerChildren();
    }

    public Object acceptRequest(HttpServletRequest request) {
        // Paging runs here, after the base class has accepted the request, so the working query
        // already points at the new window when beginDisplay and the child fields read it.
        Object obj = super.acceptRequest(request);
        String direction = getRequestContext().getRequest().getParameter("direction");
        // Any direction other than "next" or "previous" is ignored and the current window is kept.
        if (direction != null) {
            if (direction.equals("next")) {
                getNextSet();
            } else if (direction.equals("previous")) {
                getPrevSet();
            }
        }

        String selectedTab = getRequestContext().getRequest().getParameter("resultsTab");
        // Any value of resultsTab, even an empty one, selects the results tab; the value itself is
        // never examined.
        if (selectedTab != null) {
            getSession().setAttribute("ACTIVE_TAB", "RESULTS_TAB");
        }
        return obj;
    }

    /**
     * Only the RESULTS_TAB branch can render this page. The plan and messages branches forward to
     * their own view and end the request with CompleteRequestException so nothing more is written.
     * With no ACTIVE_TAB, or an unknown one, the method returns without calling the base
     * beginDisplay.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        String currentSelectedTab =(String)getSession().getAttribute("ACTIVE_TAB");

        if ("RESULTS_TAB".equals(currentSelectedTab)) {
            displayProperResultsPanel(event);
        } else if ("QUERY_PLAN_TAB".equals(currentSelectedTab)) {
            ViewBean viewBean = null;
            try {
                // The view bean is fetched from the manager by class name; ClassNotFoundException
                // from Class.forName is turned into a ModelControlException with a localized text.
                viewBean = getRequestContext().getViewBeanManager().getViewBean(Class.forName(QueryPlanFrameViewBean.class.getName()).getName());
            } catch (ClassNotFoundException e) {
                throw new ModelControlException(QBWebPlugin.Util.getString("ResultsViewBean.Unable_to_get_the_UpdateCountResults_Viewbean_from_the_ViewBeanManager"));
            }

            viewBean.forwardTo(getRequestContext());
            throw new CompleteRequestException();
        } else if ("MESSAGES_TAB".equals(currentSelectedTab)) {
            ViewBean viewBean = null;
            try {
                viewBean = getRequestContext().getViewBeanManager().getViewBean(Class.forName(MessagesViewBean.class.getName()).getName());
            } catch (ClassNotFoundException e) {
                throw new ModelControlException(QBWebPlugin.Util.getString("ResultsViewBean.Unable_to_get_the_UpdateCountResults_Viewbean_from_the_ViewBeanManager"));
            }
            viewBean.forwardTo(getRequestContext());
            throw new CompleteRequestException();
        }
    }

    /**
     * Each name registered here has a matching branch in createChild, which returns null for any
     * name it does not know.
     */
    protected void registerChildren() {
        registerChild(CHILD_RESULT_COLUMNS, ResultsColumnTiledView.class);
        registerChild(CHILD_RESULT_HEADERS, ResultsHeaderTiledView.class);
        registerChild(CHILD_RESULT_WRAP, HREF.class);
        registerChild(CHILD_RESULT_NOWRAP, HREF.class);
        registerChild(CHILD_COLUMN_COUNT, TextField.class);
        registerChild(CHILD_ROW_RESPONSE, HiddenField.class);
        registerChild(CHILD_ROW_INFO, HiddenField.class);
        registerChild(CHILD_ONLOADSCRIPT, StaticTextField.class);
    }

    /**
     * Children are built on demand. The column count, row response and row info fields take their
     * starting values from WORKING_QUERY when created, and the column count is "0" when no working
     * query exists.
     */
    protected View createChild(String name) {
        WorkingQuery workQuery = (WorkingQuery) getSession().getAttribute("WORKING_QUERY");
        int columnCount = 0;
        if (workQuery != null) {
            columnCount = workQuery.getColumnCount();
        }

        View child = null;
        if (name.equals(CHILD_RESULT_COLUMNS)) {
            // The tiled views get the raw session object, which may be null when no query has run.
            child = new ResultsColumnTiledView(this,
                                                  CHILD_RESULT_COLUMNS,
                                                  getSession().getAttribute("WORKING_QUERY"));
            return child;
        } else if (name.equals(CHILD_RESULT_HEADERS)) {
            child = new ResultsHeaderTiledView(this,
                                                  CHILD_RESULT_HEADERS,
                                                  getSession().getAttribute("WORKING_QUERY"));
            return child;
        } else if (name.equals(CHILD_RESULT_WRAP)) {
            child = new HREF(this, CHILD_RESULT_WRAP, null);
            return child;
        } else if (name.equals(CHILD_RESULT_NOWRAP)) {
            child = new HREF(this, CHILD_RESULT_NOWRAP, null);
            return child;
        } else if (name.equals(CHILD_COLUMN_COUNT)) {
            child = new TextField(this, CHILD_COLUMN_COUNT, Integer.toString(columnCount));
            return child;
        } else if (name.equals(CHILD_ROW_RESPONSE)) {
            child = new HiddenField(this, CHILD_ROW_RESPONSE, getRowResponseDisplayString());
            return child;
        } else if (name.equals(CHILD_ROW_INFO)) {
            child = new HiddenField(this, CHILD_ROW_INFO, getRowInfoDisplayString());
            return child;
        } else if (name.equals(CHILD_ONLOADSCRIPT)) {
            child = new StaticTextField(this, CHILD_ONLOADSCRIPT, null);
            return child;
        }
        return null;
    }

    /**
     * Copies the working query's highwater count and end-of-results flag into its QUERY_HISTORY
     * entry, looked up by the working query's id, then adds the entry again and stores the history
     * back in the session. Nothing happens in EDIT mode, compared without case. QUERY_MODE,
     * WORKING_QUERY, QUERY_HISTORY and an entry for the id are expected to be present.
     */
    public void updateHistoryRowCount() {
        String mode = (String)getSession().getAttribute("QUERY_MODE");
        if (!mode.equalsIgnoreCase("EDIT")) {
            WorkingQuery workingQuery = (WorkingQuery) getSession().getAttribute("WORKING_QUERY");
            QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");

            QueryModel query = (QueryModel)history.getQueryMap().get(workingQuery.getId());
            query.setHighwaterRecordCount(workingQuery.getHighwaterRecordCount());
            query.setHaveNavigatedToEndOfResults(workingQuery.haveNavigatedToEndOfResults());

            history.addQuery(query);
            getSession().setAttribute("QUERY_HISTORY", history);
        }
    }

    /**
     * For statements that return an update count, stores that count as the history entry's
     * highwater record count. The entry is changed in place on the object the history map returns;
     * the history is neither re-added nor put back in the session.
     */
    public void updateHistoryUpdateCount() {
        WorkingQuery workingQuery = (WorkingQuery) getSession().getAttribute("WORKING_QUERY");
        QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");

        QueryModel query = (QueryModel)history.getQueryMap().get(workingQuery.getId());
        query.setHighwaterRecordCount(workingQuery.getUpdateCount());
    }

    /**
     * Shows the result-set area only when a working query with an id exists, the mode is not EDIT,
     * and QUERY_HISTORY has an entry for that id; in that case the history row counts are also
     * refreshed as part of the display check.
     */
    public boolean beginIsResultSetDisplay(ChildDisplayEvent event) throws ModelControlException {
        boolean display = true;

        WorkingQuery workingQuery = (WorkingQuery) getSession().getAttribute("WORKING_QUERY");
        if (workingQuery != null && workingQuery.getId()!=null) {
            String mode = (String)getSession().getAttribute("QUERY_MODE");
            if (!mode.equalsIgnoreCase("EDIT")) {
                QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
                QueryModel query = (QueryModel)history.getQueryMap().get(workingQuery.getId());
                if (query != null) {
                    updateHistoryRowCount();
                } else {
                    display = false;
                }
            } else {
                display = false;
            }
        } else {
            display = false;
        }
        return display;
    }

    /**
     * Clears CURRENT_ROW each time this block is displayed, and always lets the block display.
     */
    public boolean beginCleanUpSessionDisplay(ChildDisplayEvent event) throws ModelControlException {
        getSession().removeAttribute("CURRENT_ROW");
        return true;
    }

    /**
     * Display depends only on whether a COLUMN_INFO attribute is present, not on its content.
     */
    public boolean beginIsColumnInfoDisplay(ChildDisplayEvent event) throws ModelControlException {
        ColumnInfo colInfo = (ColumnInfo) getSession().getAttribute("COLUMN_INFO");
        if (colInfo != null) {
            return true;        }
        else {
            return false;
        }
    }

    /**
     * A missing WRAP_RESULTS counts as no wrapping, so by default the no-wrap block is the one
     * displayed.
     */
    public boolean beginIsWrapDisplay(ChildDisplayEvent event) throws ModelControlException {
        Boolean wrap = (Boolean) getSession().getAttribute("WRAP_RESULTS");
        if (wrap != null) {
            return wrap.booleanValue();
        }
        else {
            return false;
        }
    }

    public boolean beginIsNoWrapDisplay(ChildDisplayEvent event) throws ModelControlException {
        // Exact complement of the wrap check, so for any session state exactly one of the two
        // blocks is shown.
        return !beginIsWrapDisplay(event);
    }

    public void handleWrapRequest(RequestInvocationEvent event) throws ServletException, IOException {
        // Store the wrap setting and forward to the current view
        getSession().setAttribute("WRAP_RESULTS", Boolean.TRUE);
        // Forwarding to this bean runs beginDisplay again, including the ACTIVE_TAB check, so the
        // new setting takes effect on the next render.
        forwardTo(getRequestContext());
    }

    public void handleNoWrapRequest(RequestInvocationEvent event) throws ServletException, IOException {
        // Store the wrap setting and forward to the current view
        getSession().setAttribute("WRAP_RESULTS", Boolean.FALSE);
        forwardTo(getRequestContext());
    }


    /**
    * Moves the working query to the next set of results. On failure the
    * error is stored in the session and the working query is removed.
    */
    public void getNextSet(){
        WorkingQuery workingQuery = getWorkingQuery();
        try {
            if (workingQuery != null) {
                workingQuery.setNextSet();
            }
                // The reload script is set even when there is no working query, so the buttons
                // frame reloads after every next-page request that does not throw.
                setDisplayFieldValue(CHILD_ONLOADSCRIPT, "parent.buttons.location.reload()");
        } catch (Exception e) {
            // On failure the query edit view builds the error entry into a fresh Messages object;
            // the text is the connection's request id followed by the localized message that takes
            // the exception as its parameter.
            QBConnectionWrap connectionWrapper =
                    (QBConnectionWrap)getSession().getAttribute("CONNECTION_PROPS");

            QueryEditViewBean queryView = null;
            try {
                queryView = (QueryEditViewBean)getRequestContext().getViewBeanManager().getViewBean(Class.forName(QueryEditViewBean.class.getName()).getName());
            } catch (ClassNotFoundException cnfe) {
                // Should not happen - if it does, nothing else will work so abort
                throw new RuntimeException(cnfe);
            }
            Messages messages = new Messages();
            Object[] params1 = { e };
			String requestID=connectionWrapper.getRequestID();
			String msg= requestID + QBWebPlugin.Util.getString("ResultsViewBean.Error_retrieving_next_set", params1);
            queryView.handleException(e, params1, msg, workingQuery.getSqlName(), messages, true, queryView.getSession());
            getSession().setAttribute("MESSAGES", messages);
            // With the working query removed, the next display finds no result set and forwards to
            // the no-results view, unless QUERY_SUBMITTED is set.
            getSession().removeAttribute("WORKING_QUERY");
            workingQuery = null;

        }
    }

    /**
    * Moves the working query to the previous set of results. On failure the
    * error is stored in the session and the working query is removed.
    */
    public void getPrevSet(){
        WorkingQuery workingQuery = getWorkingQuery();

        try {
            if (workingQuery != null) {
                workingQuery.setPreviousSet();
            }
            // As with the next set, the reload script is set whether or not a working query was
            // present.
            setDisplayFieldValue(CHILD_ONLOADSCRIPT, "parent.buttons.location.reload()");
        } catch (Exception e) {
            // The failure path mirrors getNextSet, with a different localized message key for the
            // previous set.
            QBConnectionWrap connectionWrapper =
                    (QBConnectionWrap)getSession().getAttribute("CONNECTION_PROPS");

            QueryEditViewBean queryView = null;
            try {
                queryView = (QueryEditViewBean)getRequestContext().getViewBeanManager().getViewBean(Class.forName(QueryEditViewBean.class.getName()).getName());
            } catch (ClassNotFoundException cnfe) {
                // Should not happen - if it does, nothing else will work so abort
                throw new RuntimeException(cnfe);
            }

            Messages messages = new Messages();
            Object[] params1 = { e };
          String requestID=connectionWrapper.getRequestID();
          String msg= requestID + QBWebPlugin.Util.getString("ResultsViewBean.Error_retrieving_previous_set", params1);
                        queryView.handleException(e, params1, msg, workingQuery.getSqlName(), messages, true, queryView.getSession());

            getSession().setAttribute("MESSAGES", messages);

            // Removing the working query also empties the row info and row response texts, since
            // both need a result set.
            getSession().removeAttribute("WORKING_QUERY");
            workingQuery = null;
        }
    }

    /**
     * Display UpdateCount results or normal metadata results
     * @param event DisplayEvent instance
     */
    private void displayProperResultsPanel(DisplayEvent event) throws ModelControlException {
        // Check to see if this query has been submitted
        Boolean querySubmitted = (Boolean) getSession().getAttribute("QUERY_SUBMITTED");
        // The checks run in a fixed order: a submitted query forwards to the message view before
        // anything else is checked, an update count wins over a result set, and only a result set
        // lets this page render.
        if (querySubmitted != null && querySubmitted.booleanValue()) {
            // Get the View Bean
            ViewBean viewBean = null;
            try {
                viewBean = getRequestContext().getViewBeanManager().getViewBean(Class.forName(ResultsMessageViewBean.class.getName()).getName());
            } catch (ClassNotFoundException e) {
                throw new ModelControlException(QBWebPlugin.Util.getString("ResultsViewBean.Unable_to_get_the_ResultsMessage_Viewbean_from_the_ViewBeanManager"));
            }
            viewBean.forwardTo(getRequestContext());
            throw new CompleteRequestException();

        }

        // Check to see if it's a update
        WorkingQuery workingQuery = (WorkingQuery) getSession().getAttribute("WORKING_QUERY");
        // -1 marks a statement with no update count; any other value, including 0, is handled by
        // the update-count view.
        if (workingQuery != null && workingQuery.getUpdateCount() != -1) {
            // Get the View Bean
            ViewBean viewBean = null;
            try {
                viewBean = getRequestContext().getViewBeanManager().getViewBean(Class.forName(UpdateCountResultsViewBean.class.getName()).getName());
                // The history is updated before the forward because the forward ends the request
                // with CompleteRequestException.
                updateHistoryUpdateCount();
            } catch (ClassNotFoundException e) {
                throw new ModelControlException(QBWebPlugin.Util.getString("ResultsViewBean.Unable_to_get_the_UpdateCountResults_Viewbean_from_the_ViewBeanManager"));
            }
            viewBean.forwardTo(getRequestContext());
            throw new CompleteRequestException();

        }

        // Check to see if it's a normal metatdata results.
        if (workingQuery != null && workingQuery.getRs() != null) {
            // This is the only branch in which this bean renders its own JSP; every other branch
            // forwards and throws.
            super.beginDisplay(event);
            return;
        }

        // No valid case was found - so display a message that no results exist.
        // Get the View Bean
        ViewBean viewBean = null;
        // Reached when there is no working query, or it has neither an update count nor a result
        // set.
        try {
            viewBean = getRequestContext().getViewBeanManager().getViewBean(Class.forName(NoResultsMessageViewBean.class.getName()).getName());
        } catch (ClassNotFoundException e) {
            throw new ModelControlException(QBWebPlugin.Util.getString("ResultsViewBean.Unable_to_get_the_UpdateCountResults_Viewbean_from_the_ViewBeanManager"));
        }
        viewBean.forwardTo(getRequestContext());
        throw new CompleteRequestException();

    }

    /**
     * Always returns the fixed results JSP path.
     */
    public String getDisplayURL() {
        return DEFAULT_DISPLAY_URL;
    }

    /**
     * Recomputes the row info text each time the field is displayed instead of keeping the value
     * set when the child was created.
     */
    public boolean beginRowInfoDisplay(ChildDisplayEvent childEvent) throws ModelControlException {
        setDisplayFieldValue(CHILD_ROW_INFO, getRowInfoDisplayString());
        return true;
    }

    /**
     * Empty unless a result set exists; a response time of 120 gives "Response(ms): 120".
     */
    public String getRowResponseDisplayString() {
        WorkingQuery workingQuery = getWorkingQuery();

        String response = "";
        if (workingQuery != null && workingQuery.getRs() != null) {
            response = "Response(ms): "+ workingQuery.getResponseTime();
        }
        return response;
    }

    /**
     * Empty unless a result set exists. For example, start 1, end 50, highwater 50 and the end not
     * yet reached give "Records 1 - 50 of 50+".
     */
    public String getRowInfoDisplayString() {
        WorkingQuery workingQuery = getWorkingQuery();

        String recordsDisplay = "";
        if (workingQuery != null && workingQuery.getRs() != null) {
            int start = 0;
            // An end position of 0 means an empty window, so the start is shown as 0 instead of
            // the stored start position.
            if (workingQuery.getCurrentEndPos() != 0){
                start = workingQuery.getCurrentStartPos();
            }

            recordsDisplay = recordsDisplay + "Records " + start +" - ";
            recordsDisplay = recordsDisplay + workingQuery.getCurrentEndPos() + " of " + workingQuery.getHighwaterRecordCount();

            // The trailing "+" says more rows may exist past the highwater count, because the end
            // of the results has not been reached yet.
            if (!workingQuery.haveNavigatedToEndOfResults()){
                recordsDisplay = recordsDisplay + "+";
            }
        }
        return recordsDisplay;
    }

    /**
     * Returns null when no query has run or after a paging failure has removed it.
     */
    private WorkingQuery getWorkingQuery(){
        WorkingQuery wrkQuery =
                (WorkingQuery)getSession().getAttribute("WORKING_QUERY");

        return wrkQuery;
    }
}
