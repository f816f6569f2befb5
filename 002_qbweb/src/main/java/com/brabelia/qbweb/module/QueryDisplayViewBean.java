/*
 * Backs the query display page, which shows the query stored in the session under SELECTED_QUERY
 * and offers rename, resubmit and edit actions. Every child field is filled from that session
 * query, with an empty QueryModel used when none is selected, and the display-event methods decide
 * which JSP sections appear. Resubmit and edit copy the selected query into a WorkingQuery, reset
 * results and, for edit, query plan state, then switch the display URL to the main frame page
 * before forwarding. State passes to other pages only through session attributes.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.Button;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.iplanet.jato.view.html.TextField;
import com.brabelia.qbweb.api.QueryModel;
import com.brabelia.qbweb.api.WorkingQuery;
import com.brabelia.qbweb.connection.QBConnectionWrap;

import java.io.IOException;

import javax.servlet.ServletException;

public class QueryDisplayViewBean extends ViewBeanBase {

    // Page name
    public static final String PAGE_NAME = "QueryDisplay";

    // JSP file name associated with this page
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/querydisplay.jsp";

    public static final String MAINFRAME_DISPLAY_URL = "/com/brabelia/qbweb/module/mainframe.jsp";

    // Identifiers for fields in the page
    public static final String CHILD_SQLDISPLAY = "sqlDisplay";
    public static final String CHILD_QUERYNAME = "queryName";
    public static final String CHILD_RENAME = "rename";
    public static final String CHILD_RESUBMIT = "resubmit";
    public static final String CHILD_EDIT = "edit";
    public static final String CHILD_ACTION = "action";
    public static final String CHILD_NAME = "name";

    QBConnectionWrap connectionWrap;

    boolean ok = true;

    /**
     * Creates a new instance of QueryDisplayViewBean
     *
     */
    public QueryDisplayViewBean() {
        this(PAGE_NAME);
    }


    /**
     * Instantiates a child ViewBean with a specific name.
     */
    public QueryDisplayViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }


    /**
     *  Register child elements in this page
     */
    protected void registerChildren() {
        registerChild(CHILD_SQLDISPLAY, TextField.class);
        registerChild(CHILD_QUERYNAME, StaticTextField.class);
        registerChild(CHILD_RENAME, Button.class);
        registerChild(CHILD_ACTION, HiddenField.class);
        registerChild(CHILD_NAME, HiddenField.class);
        registerChild(CHILD_RESUBMIT, Button.class);
        registerChild(CHILD_EDIT, Button.class);
    }


    /**
     *  Create instance of the child elements in this page.
     */
    protected View createChild(String name) {
        // Looked up for every child, including buttons and hidden fields that never use it.
        QueryModel query = getSelectedQuery();

        if (name.equals(CHILD_SQLDISPLAY)) {
            TextField child = new TextField(this, CHILD_SQLDISPLAY, query.getSqlString());

            return child;
        } else if (name.equals(CHILD_QUERYNAME)) {
            StaticTextField child = new StaticTextField(this, CHILD_QUERYNAME, query.getSqlName());

            return child;
        } else if (name.equals(CHILD_RENAME)) {
            Button child = new Button(this, CHILD_RENAME, "Rename");

            return child;
        } else if (name.equals(CHILD_RESUBMIT)) {
            Button child = new Button(this, CHILD_RESUBMIT, "Resubmit");

            return child;
        } else if (name.equals(CHILD_EDIT)) {
            Button child = new Button(this, CHILD_EDIT, "Edit");

            return child;
        } else if (name.equals(CHILD_ACTION)) {
            HiddenField child = new HiddenField(this, CHILD_ACTION, "");

            return child;
        } else if (name.equals(CHILD_NAME)) {
            HiddenField child = new HiddenField(this, CHILD_NAME, "");

            return child;
        } else {
            // Only the seven names registered above are accepted here.
            throw new IllegalArgumentException("Invalid child name \"" + name + "\"");
        }
    }

    public QueryModel getSelectedQuery() {
        QueryModel query = (QueryModel) getSession().getAttribute("SELECTED_QUERY");

        if (query == null) {
            // The fresh QueryModel is returned but not stored, so each call without a selected
            // query yields a new, separate object.
            query = new QueryModel();
        }

        return (query);
    }

    public void updateWorkingQuery(QueryModel queryModel) {
        // Builds a WorkingQuery from all eight fields of the given query and stores it as
        // WORKING_QUERY, replacing any earlier one.
        WorkingQuery workQuery = new WorkingQuery(queryModel.getId(), queryModel.getSqlName(), queryModel.getSqlString(),
                                                  queryModel.isPartialResultsFlag(), queryModel.getHighwaterRecordCount(),
                                                  queryModel.isErrorFlag(), queryModel.getTimeSubmitted(), queryModel.getTimeReturned());
        getSession().setAttribute("WORKING_QUERY", workQuery);
    }

    /*
     *  runs when the querydisplay.jsp page loads
     */
    public boolean beginIsSelectedSQLDisplay(ChildDisplayEvent event)
                                      throws ModelControlException {
        // True when a query is selected; beginIsNotSelectedSQLDisplay returns the exact opposite,
        // so exactly one of the two sections is shown.
        if (getSession().getAttribute("SELECTED_QUERY") == null) {
            return false;
        } else {
            return true;
        }
    }
    
    public boolean beginIsSubmittedDisplay(ChildDisplayEvent event)
    throws ModelControlException {
        // Only presence matters: a stored Boolean.FALSE still makes this return true.
        Boolean isQuerySubmitted = (Boolean) getSession().getAttribute("QUERY_SUBMITTED");
        if (isQuerySubmitted != null){
            return true;
        }
        return false;
    }
    /*
     *  runs when the querydisplay.jsp page loads
     */
    public boolean beginIsNotSelectedSQLDisplay(ChildDisplayEvent event)
                                         throws ModelControlException {
        if (getSession().getAttribute("SELECTED_QUERY") == null) {
            return true;
        } else {
            return false;
        }
    }

    /*
     *  handle the request for query rename.
     */
    public void handleRenameRequest(RequestInvocationEvent event)
                             throws ServletException, IOException {
        QueryModel query = getSelectedQuery();

        // Fills the hidden action and name fields and re-renders the page, so the JSP receives
        // RENAME and the current query name, or the empty query's name when nothing is selected.
        setDisplayFieldValue("action", "RENAME");
        setDisplayFieldValue("name", query.getSqlName());
        forwardTo(getRequestContext());
    }


    /*
     *  handle the request for query resubmit.
     */
    public void handleResubmitRequest(RequestInvocationEvent event)
                               throws ServletException, IOException {
        updateWorkingQuery(getSelectedQuery());
        getSession().setAttribute("QUERY_MODE", "RESUBMIT");
        // Dropping CURRENT_RESULTS removes the results of any earlier run before the main page is
        // shown.
        getSession().removeAttribute("CURRENT_RESULTS");
        // Changes this bean's display URL so the forward below renders mainframe.jsp instead of
        // querydisplay.jsp.
        setDefaultDisplayURL(MAINFRAME_DISPLAY_URL);
        getSession().setAttribute("ACTIVE_PAGE","MAIN_PAGE");
        getSession().setAttribute("ACTIVE_TAB", "RESULTS_TAB");
        forwardTo(getRequestContext());
    }

    /*
     *  handle the request for query edit.
     */
    public void handleEditRequest(RequestInvocationEvent event)
                           throws ServletException, IOException {
        updateWorkingQuery(getSelectedQuery());
        getSession().removeAttribute("CURRENT_RESULTS");
        // Under the Servlet API, setting an attribute to null removes it, so these lines clear
        // each stored query plan value just as removeAttribute would.
        getSession().setAttribute("QUERY_PLAN", null);
        getSession().setAttribute("QUERY_PLAN_MODEL", null);
        getSession().setAttribute("QUERY_PLAN_XML", null);
        getSession().setAttribute("QUERY_PLAN_PROPS", null);
        getSession().setAttribute("QUERY_PLAN_PROPS_MODEL", null);
        getSession().setAttribute("selectedNodeName", null);
        getSession().setAttribute("QUERY_PLAN_SELECTED_UUID", null);
        getSession().setAttribute("QUERY_MODE", "EDIT");
        // When the query has its error flag set, SQL_SUCCESS is left untouched and keeps whatever
        // value it already had.
        if (!getSelectedQuery().isErrorFlag()){
        	getSession().setAttribute("SQL_SUCCESS", "TRUE");
        }
        setDefaultDisplayURL(MAINFRAME_DISPLAY_URL);
        // Unlike resubmit, ACTIVE_TAB is not changed here, so the main page keeps its previous
        // tab.
        getSession().setAttribute("ACTIVE_PAGE","MAIN_PAGE");
        forwardTo(getRequestContext());
    }
}
