/*
 * Drives a web page for editing, checking and running SQL queries and for moving through a
 * per-user history of past queries. All state lives in HTTP session attributes such as
 * WORKING_QUERY, QUERY_HISTORY, SELECTED_QUERY, QUERY_MODE, MESSAGES and ACTIVE_TAB. The request
 * handlers write these attributes; createChild and the begin...Display hooks read them when the
 * page renders. A submit parses the SQL with a shared QueryParser and turns on show plan for
 * non-SOAP connections. It then starts a background QueryExecutionThread that runs the SQL through
 * the session's connection wrapper, fetches the query plan, records a QueryModel in history and
 * stores results and timestamped messages in the session. The handler forwards back to this page
 * without waiting, so the page can render while QUERY_SUBMITTED still marks the query as running.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.util.TypeConverter;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.Button;
import com.iplanet.jato.view.html.CheckBox;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.iplanet.jato.view.html.TextField;
import com.brabelia.api.exception.BrabeLiaExceptionUtil;
import com.brabelia.api.exception.query.QueryParserException;
import com.brabelia.core.util.StringUtil;
import com.brabelia.jdbc.api.DisplayHelper;
import com.brabelia.jdbc.api.PartialResultsWarning;
import com.brabelia.qbweb.api.Messages;
import com.brabelia.qbweb.api.QueryHistory;
import com.brabelia.qbweb.api.QueryModel;
import com.brabelia.qbweb.api.WorkingQuery;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceFault;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;
import com.brabelia.qbweb.util.QueryUtil;
import com.brabelia.query.parser.QueryParser;
import com.brabelia.query.sql.lang.Command;
import com.brabelia.query.sql.lang.Option;
import com.brabelia.query.sql.proc.CreateUpdateProcedureCommand;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.eclipse.core.runtime.IStatus;

/**
 * View bean for the QueryEdit page; one instance serves a request and talks to later requests only
 * through the session, apart from the reference handed to the execution thread.
 */
public class QueryEditViewBean extends ViewBeanBase {
    /**
     * Read from the session attribute CONNECTION_PROPS in handleSubmitRequest and passed to the
     * execution thread; nothing else in this class assigns it.
     */
    QBConnectionWrap connectionWrap;
    /**
     * Filled lazily by getMMConnectionModel, or replaced through setMMConnectionModel.
     */
    private MMConnectionModel connModel = null; 
    
    // page name
    public static final String PAGE_NAME = "QueryEdit";   
    /**
     * JSP that renders this view; the child names below must match the field names that page uses.
     */
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/queryedit.jsp"; 
    
    /**
     * Used both as an empty field value and as the value compared against when checking for blank
     * text.
     */
    public static final String BLANK = ""; 
    public static final String SPACE = StringUtil.Constants.SPACE;
   

    
    // widget names
    public static final String CHILD_ADD_ELEMENT = "addElement"; 
    /**
     * Each CHILD_ constant is the name used to register a child, build it in createChild and read
     * or set its value in the handlers.
     */
    public static final String CHILD_SQLEDIT = "sqledit"; 
    public static final String CHILD_MESSAGE = "message"; 
    public static final String CHILD_POSITION = "position";
	public static final String CHILD_QUERYNAME = "queryname";
	public static final String CHILD_PARTIAL_RS = "partialrs";
	public static final String CHILD_AUTO_GEN = "autogenfromtext";
	public static final String CHILD_X_OF_Y = "xofy";
	public static final String CHILD_VALIDATE = "validate";
	public static final String CHILD_SUBMIT = "submit";
	public static final String CHILD_RESUBMIT = "resubmit";
	public static final String CHILD_NEW = "new";
	public static final String CHILD_FIRST = "first";
	public static final String CHILD_LAST = "last";
	public static final String CHILD_NEXT = "next";
	public static final String CHILD_CURRENT = "current";
	public static final String CHILD_PREVIOUS = "previous";
	/**
	 * ACTION echoes QUERY_MODE back to the page, and METHOD tells handleSubmitRequest whether to
	 * only save the form or to run the query.
	 */
	public static final String CHILD_ACTION = "action";
	public static final String CHILD_METHOD = "method";
	
	// METHOD values 
	public static final String METHOD_SQL_HISTORY = "sqlHistory";
	/**
	 * Default value of the METHOD hidden field; any value other than METHOD_SQL_HISTORY, including
	 * a missing one, makes a submit run the query.
	 */
	public static final String METHOD_SUBMIT = "submit";
	public static final String METHOD_NONE = "none";
	
	/**
	 * One parser instance, shared by every request and by the static validateSQLString.
	 */
	private static final QueryParser parser = new QueryParser();
	
	// message to show user
	public static final String SUCCESS = "SUCCESS";    
	public static final String MESSAGE = "MESSAGES";
	public static final String VALIDATED = "VALIDATED";
	
	/**
	 * TITLE_BEGIN and TITLE_END wrap a tooltip as a single-quoted title attribute in a button's
	 * extra HTML, which is why names pass through escapeSQLName first.
	 */
	public static final String TITLE_BEGIN = " title='";
	public static final String TITLE_END = "' ";
	public static final String GOTO = "Go to ";
	public static final String OF = " of ";
	public static final String CURRENT_MOUSEOVER = "Reset to currently selected query in history:  ";
	public static final String RESUBMIT_MOUSEOVER_1 = "Resubmit ";
	public static final String RESUBMIT_MOUSEOVER_2 = " and update entry in query history";
	public static final String SUBMIT_MOUSEOVER = "Submit and add to query history";
	public static final String NEW_MOUSEOVER = "Reset to new query";
	public static final String VALIDATE_MOUSEOVER = "Parse the SQL text for syntax errors";
	/**
	 * Marker placed in the middle of a long query name generated from SQL text, see
	 * buildSQLNameFromText.
	 */
	public static final String DIV = "......";

    // cached child and model classes
    static Class textFieldClass;
    static Class htmlDisplayFieldBaseClass;
	static Class checkBoxClass; 
	static Class staticTextFieldClass;
	static Class buttonClass;
	static Class hiddenFieldClass;
	static Class mmConnectionModelClass;

            
    /**
     * Uses the fixed page name QueryEdit.
     */
    public QueryEditViewBean() {
        this(PAGE_NAME);
    }
    
    /**
     * Sets the JSP and registers all children before the framework asks for any of them by name.
     */
    public QueryEditViewBean(String pageName) {
        super(pageName);
        setDefaultDisplayURL( DEFAULT_DISPLAY_URL );
        registerChildren();
    }
    
    /**
     * Pairs each child name with its field class; each registered name also has a branch in
     * createChild, which builds the actual instance.
     */
    protected void registerChildren() {
        registerChild( CHILD_QUERYNAME, textFieldClass == null ? (textFieldClass = classForName("com.iplanet.jato.view.html.TextField")) : textFieldClass );
        registerChild( CHILD_SQLEDIT, htmlDisplayFieldBaseClass == null ? (htmlDisplayFieldBaseClass = classForName("com.iplanet.jato.view.html.HtmlDisplayFieldBase")) : htmlDisplayFieldBaseClass );
        registerChild( CHILD_MESSAGE, textFieldClass == null ? (textFieldClass = classForName("com.iplanet.jato.view.html.TextField")) : textFieldClass );
		registerChild( CHILD_PARTIAL_RS, checkBoxClass == null ? (checkBoxClass = classForName("com.iplanet.jato.view.html.CheckBox")) : checkBoxClass );
		registerChild( CHILD_AUTO_GEN, checkBoxClass == null ? (checkBoxClass = classForName("com.iplanet.jato.view.html.CheckBox")) : checkBoxClass );   
		registerChild( CHILD_X_OF_Y, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")) : staticTextFieldClass );   
		registerChild( CHILD_VALIDATE, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass ); 
		registerChild( CHILD_SUBMIT, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass ); 
		registerChild( CHILD_RESUBMIT, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass ); 
		registerChild( CHILD_NEW, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass ); 
		registerChild( CHILD_FIRST, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass ); 
		registerChild( CHILD_NEXT, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass ); 
		registerChild( CHILD_CURRENT, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass ); 
		registerChild( CHILD_PREVIOUS, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass ); 
		registerChild( CHILD_LAST, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);  
		registerChild( CHILD_ACTION, hiddenFieldClass == null ? (hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);  
		registerChild( CHILD_METHOD, hiddenFieldClass == null ? (hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);  
    }
    
    /**
     * Builds one child on demand from session state each time the framework asks for it; a name
     * with no branch below ends in IllegalArgumentException.
     */
    protected View createChild (final String name){
    	
		// get action submitted
		String action = (String) getSession().getAttribute("QUERY_MODE");
		// A missing QUERY_MODE becomes blank so the equalsIgnoreCase checks below never run
		// against null.
		if (action == null) {
			action = BLANK;
		}		
		// set up work query 
		final WorkingQuery workQuery = getWorkingQuery(getSession());
		
		/*
		 * ------------------------------------------------------
		 *  	POPULATE QUERY AREA
		 * ------------------------------------------------------
		 */   	        
		// query edit window
		if (name.equals(CHILD_SQLEDIT)) {
			
			// get sql results from submitted query
			String queryString = workQuery.getSqlString();
			
			// empty SQL string for new query
			if (queryString.trim().equalsIgnoreCase(BLANK)) {
				// Used when the stored SQL is empty or only whitespace, e.g. after
				// handleNewRequest cleared the working query.
				queryString = "SELECT * FROM ";
			}
				
			final TextField child = new TextField(this,CHILD_SQLEDIT,	queryString);
			return child;
		}
		
		// query name
		if (name.equals(CHILD_QUERYNAME)) {
	    	
			// The name is kept when the working query has a non-blank name and the mode is not
			// NEW, or when the working query matches the selected history entry; otherwise
			// getNextQueryName supplies one, which is empty while auto-generation from text is on.
			String queryName = null;
			
			// keep the working query name, or the name of the query selected from history
			if ((workQuery != null &&
					!workQuery.getSqlName().trim().equals(BLANK) &&
					!action.equalsIgnoreCase("NEW")) || 
					isWorkQueryEqualSelected()) {
				
				// set to current query name
				queryName = workQuery.getSqlName();
			} else {
				
				// set to new query name or empty
				queryName = getNextQueryName(getSession());
			}

			final TextField child = new TextField(this,CHILD_QUERYNAME,	queryName);
			return child;
		}

		// message
		if (name.equals(CHILD_MESSAGE)) {
			// Starts blank on every render; handlers overwrite it with SUCCESS, MESSAGES or
			// VALIDATED.
			final HiddenField child = new HiddenField(this,CHILD_MESSAGE, BLANK);
			return child;
		}
	    	
		// action
		if (name.equals(CHILD_ACTION)) {
			// Carries the current QUERY_MODE, e.g. RESUBMIT or NEW, into the page.
			final HiddenField child = new HiddenField(this,CHILD_ACTION, action);
			return child;
		} 
		
		// method
		if (name.equals(CHILD_METHOD)) {
			// Rendered as submit, so a plain form post runs the query unless the page changes this
			// field to sqlHistory first.
			final HiddenField child = new HiddenField(this,CHILD_METHOD, METHOD_SUBMIT);
			return child;
		}
		
		// partial results
		if (name.equals(CHILD_PARTIAL_RS)) {
	    	boolean partialRsFlag = workQuery.isPartialResultsFlag();
	    	// Checked value posts "true" and unchecked posts "false"; the initial state comes from
	    	// the working query.
	    	final CheckBox child = new CheckBox(this, CHILD_PARTIAL_RS, "true", "false", partialRsFlag);   
			return child;
		}
		
		// auto generate from SQL Text
		if (name.equals(CHILD_AUTO_GEN)) {
			// The checked state comes from the session flag AUTO_GEN_FROM_TEXT, which the submit
			// and validate handlers refresh from this box.
			final CheckBox child = new CheckBox(this, CHILD_AUTO_GEN, "true", "false", isAutoGenFromTextFlag(getSession()));   
			return child;
		}    		
		
		// X of Y message
		if (name.equals(CHILD_X_OF_Y)) {
			// Text such as "3 of 7", or a single space when the history is empty, see getXOfY.
			final StaticTextField child = new StaticTextField(this, CHILD_X_OF_Y, getXOfY());   
			return child;
		}  
		
		/*
		 * ------------------------------------------------------
		 *  	POPULATE BUTTONS
		 * ------------------------------------------------------
		 */  
				
		// validate SQL
		if (name.equals(CHILD_VALIDATE)) {
			// The Validate, Submit and New tooltips are fixed, so they are set here; history
			// buttons get theirs in the begin...Display hooks because those depend on the current
			// history.
			final Button child = new Button(this,CHILD_VALIDATE,"Validate");
			child.setExtraHtml(TITLE_BEGIN + VALIDATE_MOUSEOVER + TITLE_END);
			return child;
		}	
		
		// submit query
		if (name.equals(CHILD_SUBMIT)) {
			final Button child = new Button(this,CHILD_SUBMIT,"Submit");
			child.setExtraHtml(TITLE_BEGIN + SUBMIT_MOUSEOVER + TITLE_END);
			return child;
		}
		
		// resubmit query
		if (name.equals(CHILD_RESUBMIT)) {
			// Its tooltip names the current query and is set in beginIsResubmitDisplay.
			final Button child = new Button(this,CHILD_RESUBMIT,"Resubmit");
			return child;
		}
	
		// new query button
		if (name.equals(CHILD_NEW)) {
			final Button child = new Button(this,CHILD_NEW,"New");
			child.setExtraHtml(TITLE_BEGIN + NEW_MOUSEOVER + TITLE_END);
			return child;
		}
		
		// first query in history
		if (name.equals(CHILD_FIRST)) {
			// Tooltip naming the target query is added in beginIsFirstQueryDisplay, as for the
			// other history buttons below.
			final Button child = new Button(this,CHILD_FIRST,"First");
			return child;
		} 
		
		// next query in history
		if (name.equals(CHILD_NEXT)) {
			final Button child = new Button(this,CHILD_NEXT,"Next");
			return child;
		} 
	
		// current query in history
		if (name.equals(CHILD_CURRENT)) {
			final Button child = new Button(this,CHILD_CURRENT,"Current");
			return child;
		}
		
		// previous query in history
		if (name.equals(CHILD_PREVIOUS)) {
			final Button child = new Button(this,CHILD_PREVIOUS,"Previous");
			return child;
		}

		// current query in history
		if (name.equals(CHILD_CURRENT)) {
			final Button child = new Button(this,CHILD_CURRENT,"Current");
			return child;
		}
		
		// last query in history
		if (name.equals(CHILD_LAST)) {
			final Button child = new Button(this,CHILD_LAST,"Last");
			return child;
		}

        // Reached only for names with no branch above.
        throw new IllegalArgumentException("Invalid child name \"" + name + "\"");
    }   

	/**
	 * Stores the raw text in the working query before parsing, so it is kept even when parsing
	 * throws. The command is then checked, its option gets the show-plan setting, and its string
	 * form is returned. handleSubmitRequest sends that returned text to the server with showplan
	 * set to !isSoap(); handleValidateRequest passes false and ignores the result.
	 */
	public static String validateSQLString(String sql, boolean showplan, HttpSession session)
			throws QueryParserException {
		WorkingQuery query = getWorkingQuery(session);
		query.setSqlString(sql);

		// Syntax errors come back as QueryParserException and propagate to the caller, which
		// reports them through handleException.
		Command command = parser.parseCommand(sql);
		
		// A parsed create or update procedure command is rejected with a localized message, the
		// same way a syntax error is reported.
		if(command instanceof CreateUpdateProcedureCommand) {
			throw new QueryParserException(QBWebPlugin.Util.getString("QueryEditViewBean.Cannot_create_procedure")); //$NON-NLS-1$
		}			
		
		// A command written without an option clause has no Option, so one is created and attached
		// before show plan is set on it.
		Option option = command.getOption();
		if(option == null) {
			option = new Option();
			command.setOption(option);
		}
		option.setShowPlan(showplan);
		
		// This string, not the text the user typed, is what the execution thread runs; the typed
		// text is kept separately for the history.
		String fixedSql = command.toString();

		return fixedSql;
		
	}        

    /**
     * Writes the same two session keys as updateException, which the page reads for the exception
     * text and title.
     */
    public void setMessage(String text, String title) {
        getSession().setAttribute("EXCEPTION_MESSAGE", text);
        getSession().setAttribute("EXCEPTION_TITLE", title);
    }    
    
    /**
     * Returns an empty name when auto-generation from text is on, so the caller falls back to text
     * or an empty name; otherwise the name comes from QueryUtil using the stored history, which
     * may be absent.
     */
    public static String getNextQueryName(HttpSession session) {
    	
    	// if auto generating name from SQL Text
    	if (isAutoGenFromTextFlag(session)) {
    		return "";
    	}
    	
    	QueryHistory queryHistory = (QueryHistory) session.getAttribute("QUERY_HISTORY");
    	
    	return QueryUtil.getNextQueryName(queryHistory);
    	
    }   
    
    /**
     * Creates a WorkingQuery when none is stored and writes the attribute back each time, so
     * callers can change the returned object and the change is seen by later requests.
     */
    public static WorkingQuery getWorkingQuery(HttpSession session) {
    	WorkingQuery workingQuery = (WorkingQuery) session.getAttribute("WORKING_QUERY");
    	if (workingQuery == null) {
    		workingQuery = new WorkingQuery();	
    	}

    	session.setAttribute("WORKING_QUERY", workingQuery);
    	return workingQuery;
    	
    }
    
    /**
     * Returns an empty QueryHistory when none is stored but does not store it; only
     * setQueryHistory or updateQueryHistory put a history into the session.
     */
    public static QueryHistory getQueryHistory(HttpSession session) {
    	QueryHistory queryHistory = (QueryHistory) session.getAttribute("QUERY_HISTORY");
    	if (queryHistory == null) {
    		queryHistory = new QueryHistory();	
    	}
    	return queryHistory;
    	
    }
    
    public static void setQueryHistory(QueryHistory queryHistory, HttpSession session) {
    	session.setAttribute("QUERY_HISTORY", queryHistory);	
    } 
    
    /**
     * Adds the model to the stored history, or to a new one, and always writes the history back.
     * With scrollToLast, SELECTED_QUERY moves to the last entry: the thread passes true for new
     * queries and false for resubmits, so a resubmit keeps the current selection.
     */
    public static void updateQueryHistory(QueryModel queryModel, boolean scrollToLast, HttpSession session) {
    	QueryHistory queryHistory = (QueryHistory) session.getAttribute("QUERY_HISTORY");
    	if (queryHistory == null) {
    		queryHistory = new QueryHistory();	
    	}
    	
    	queryHistory.addQuery(queryModel);
    	
    	// point to last added query
    	if (scrollToLast) {
    		session.setAttribute("SELECTED_QUERY", queryHistory.getLastQuery());
    	}
    	
    	setQueryHistory(queryHistory, session);
    }
    
    /**
     * True only when QUERY_MODE is exactly "RESUBMIT", which handleResubmitRequest sets before
     * delegating to handleSubmitRequest.
     */
    public boolean isResubmit() { 
    	String mode = (String) getSession().getAttribute("QUERY_MODE");
    	boolean rb = false;
    	if (mode == null) {
    		rb = false;
    	} else {
    		rb = mode.equals("RESUBMIT");
    	}
		return rb;
    }
    
    /**
     * One-shot flag: the first render after a success sees SQL_SUCCESS and removes it, so later
     * renders hide the success block until another validation or run succeeds.
     */
    public boolean beginIsSuccessDisplay(ChildDisplayEvent event) throws ModelControlException {
        if (getSession().getAttribute("SQL_SUCCESS")==null) {
        	return false;
        }
        getSession().removeAttribute("SQL_SUCCESS");
        return true;
    }    
    
    /**
     * Framework display hook: returning false hides the tagged content. As a side effect it puts a
     * tooltip naming the first query on the First button.
     */
    public boolean beginIsFirstQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	if (history == null || !history.hasFirstQuery() ) {
    		return false;
    	}
    	Button child = (Button) getDisplayField(CHILD_FIRST);
    	child.setExtraHtml(buildAltValue(history.getFirstQueryName()));
        return true;
    }
    
    /**
     * QUERY_SUBMITTED is set by handleSubmitRequest before the thread starts and removed at the
     * end of run or by handleException, so this is true while a query is running.
     */
    public boolean beginIsSubmittedDisplay(ChildDisplayEvent event) throws ModelControlException {
    	
    	Boolean isQuerySubmitted = (Boolean) getSession().getAttribute("QUERY_SUBMITTED");
        
    	if (isQuerySubmitted!=null) {
        	return true;
        }
        return false;
    } 
    
    /**
     * The Not variants negate their positive hook, which runs again and so also sets the button
     * tooltip.
     */
    public boolean beginIsNotFirstQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
        return !beginIsFirstQueryDisplay(event);
    }   
       
    public boolean beginIsPreviousQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	if (history == null || !history.hasPreviousQuery() ) {
    		return false;
    	}
    	Button child = (Button) getDisplayField(CHILD_PREVIOUS);
    	child.setExtraHtml(buildAltValue(history.getPreviousQueryName()));
        return true;
    } 
    
    public boolean beginIsNotPreviousQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
        return !beginIsPreviousQueryDisplay(event);
    }   
    
    public boolean beginIsCurrentQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	if (history == null || !history.hasCurrentQuery() ) {
    		return false;
    	}
    	Button child = (Button) getDisplayField(CHILD_CURRENT);
    	child.setExtraHtml(buildCurrentAltValue(history.getCurrentQueryName()));
        return true;
    } 
    
    public boolean beginIsNotCurrentQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
        return !beginIsCurrentQueryDisplay(event);
    }  
    
    public boolean beginIsNextQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	if (history == null || !history.hasNextQuery() ) {
    		return false;
    	}
    	Button child = (Button) getDisplayField(CHILD_NEXT);
    	child.setExtraHtml(buildAltValue(history.getNextQueryName()));
        return true;
    } 
    
    public boolean beginIsNotNextQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
        return !beginIsNextQueryDisplay(event);
    }   
       
    public boolean beginIsLastQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	if (history == null || !history.hasLastQuery() ) {
    		return false;
    	}
    	Button child = (Button) getDisplayField(CHILD_LAST);
    	child.setExtraHtml(buildAltValue(history.getLastQueryName()));
        return true;
    } 
    
    public boolean beginIsNotLastQueryDisplay(ChildDisplayEvent event) throws ModelControlException {
        return !beginIsLastQueryDisplay(event);
    } 

    /**
     * True for a SOAP connection whose working query holds neither a result set nor an update
     * count.
     */
    public boolean beginIsSOAPNoResultDisplay(ChildDisplayEvent event) throws ModelControlException {
        return isSoap() && !beginIsSOAPResultDisplay(event);
    }
   
    public boolean beginIsSOAPResultDisplay(ChildDisplayEvent event) throws ModelControlException {
    	if (isSoap()) {
    		WorkingQuery wq = (WorkingQuery)getSession().getAttribute("WORKING_QUERY");
    		// An update count of -1 means none was returned, the same value run starts from before
    		// execution.
    		if (wq != null && (wq.getRs()!=null || wq.getUpdateCount()!=-1))
        	    return true;		
		}
        return false;
    } 
    
    /**
     * Only the connection type decides between the JDBC and SOAP result areas.
     */
    public boolean beginIsJDBCDisplay(ChildDisplayEvent event) throws ModelControlException {
        return !isSoap();
    }    
    
    /**
     * Compares the session's CONNECTION_TYPE with "SOAP" exactly, so the attribute must be set
     * before this page renders.
     */
    public boolean isSoap() {
        return getSession().getAttribute("CONNECTION_TYPE").equals("SOAP");
    }    
    
    /**
     * Shown only when the working query has the same id, name and SQL as the current history
     * entry, i.e. after a history button loaded it and nothing was edited; the tooltip names that
     * entry.
     */
    public boolean beginIsResubmitDisplay(ChildDisplayEvent event) throws ModelControlException {
    	
    	// resubmit if work query is same query ID as current query
    	if (isWorkQueryEqualSelected()) {
    		Button child = (Button) getDisplayField(CHILD_RESUBMIT);

    		String queryName = getQueryHistory(getSession()).getCurrentQueryName();
    		child.setExtraHtml(buildResubmitTitleValue(queryName));
    		
    		return true;
        }
    	
    	return false;

    }
    
    public boolean beginIsNotResubmitDisplay(ChildDisplayEvent event) throws ModelControlException {
        return !beginIsResubmitDisplay(event);
    }  
    
    /**
     * The mode must be set before delegating because handleSubmitRequest calls isResubmit to
     * decide whether to keep the working query and its id.
     */
    public void handleResubmitRequest(RequestInvocationEvent event) throws javax.servlet.ServletException, java.io.IOException {   	

    	// resubmit same query as existing query
    	getSession().setAttribute("QUERY_MODE", "RESUBMIT");
    	getSession().setAttribute("ACTIVE_TAB", "RESULTS_TAB");
    	
    	handleSubmitRequest(event);
    	
    }
    
	/**
	 * Clears old results and plan, refreshes the auto-generate flag from the form and renames the
	 * query from its text when that flag is on. It then parses without show plan. A parse error
	 * goes through handleException, which switches to the messages tab; otherwise the message
	 * field becomes VALIDATED and SQL_SUCCESS is set.
	 */
	public void handleValidateRequest(RequestInvocationEvent event)
			throws javax.servlet.ServletException, java.io.IOException {

		initializeSQLSessionObjects();

		getSession().setAttribute("ACTIVE_TAB", "RESULTS_TAB");

		// get auto generate from text field
		getSession().setAttribute("AUTO_GEN_FROM_TEXT", new Boolean(getDisplayFieldStringValue(CHILD_AUTO_GEN)));

		// if generate from text flag set
		// regenerate query name from text
		if (isAutoGenFromTextFlag(getSession())) {
			setDisplayFieldValue(CHILD_QUERYNAME, buildSQLNameFromText());
		}
		
		try {
			validateSQLString(getDisplayFieldStringValue(CHILD_SQLEDIT),false,getSession());
		} catch (QueryParserException qpe) {

			Messages messages = new Messages();
			Object[] params = new Object[] { qpe.getMessage() };
			String msg = QBWebPlugin.Util.getString("QueryEditViewBean.Query_Parser_Exception", params); //$NON-NLS-1$

			handleException(qpe, params, msg,
					getDisplayFieldStringValue(CHILD_QUERYNAME), messages, true, getSession());

			getSession().setAttribute(MESSAGE, messages);
			forwardTo(getRequestContext());
			return;
		}

		// set message
		setDisplayFieldValue(CHILD_MESSAGE, VALIDATED);

		getSession().setAttribute("SQL_SUCCESS", "TRUE");

		forwardTo(getRequestContext());

	}
   
    // Formats the time of day as HH:MM:SS
	public static String formatDate( final Timestamp datetime ) {		
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(datetime);
		int hh = cal.get(Calendar.HOUR_OF_DAY); 
		int mm = cal.get(Calendar.MINUTE);
		int ss = cal.get(Calendar.SECOND);
		
		String hhString = hh<10?"0"+hh+":":hh+":";
		String mmString = mm<10?"0"+mm+":":mm+":";
		String ssString = ss<10?"0"+ss:ss+"";
		
		return hhString + mmString + ssString;
	}
    
    /**
     * Works out the query name, then either saves the form into the working query (METHOD
     * sqlHistory) or validates the SQL and starts a QueryExecutionThread. It forwards back at
     * once, while the thread may still be running.
     */
    public void handleSubmitRequest(RequestInvocationEvent event) throws javax.servlet.ServletException, java.io.IOException {    	
    	String sqlString = "";
     	
    	// get auto generate from text field
    	getSession().setAttribute("AUTO_GEN_FROM_TEXT", new Boolean(getDisplayFieldStringValue(CHILD_AUTO_GEN)));
    	String sqlName = "";
    	
    	// if flag is set
    	if (isAutoGenFromTextFlag(getSession())) {
    		sqlName = buildSQLNameFromText();
    	} else {
    		sqlName = getDisplayFieldStringValue(CHILD_QUERYNAME); 
    	}
    	    
		// if query name is empty then get next name
		if (sqlName.equals("")) {
			sqlName = getNextQueryName(getSession());
		}
    	
    	// initialize messages 
    	Messages messages = new Messages();   
    	

		// get method
		String method = getDisplayFieldStringValue(CHILD_METHOD);
		// A missing METHOD value is treated like any non-history value, so the query runs.
		if (method == null) {
			method = METHOD_NONE;
		}

		// if method is sqlHistory
		// update working model (for history)
		if (method.equalsIgnoreCase(METHOD_SQL_HISTORY)) {

			WorkingQuery workingQuery = getWorkingQuery(getSession());
			workingQuery.setSqlName(getDisplayFieldStringValue(CHILD_QUERYNAME));
			workingQuery.setSqlString(getDisplayFieldStringValue(CHILD_SQLEDIT));
			workingQuery.setPartialResultsFlag(getDisplayFieldBooleanValue(CHILD_PARTIAL_RS));
			
			//set QUERY MODE
			getSession().setAttribute("QUERY_MODE", "WORKING_EDIT");
			
			// done
			return;
		}   
    	
    	// init session attributes
    	initializeSQLSessionObjects();
    	
        // Read once, before the working query is cleared, because the thread needs the same answer
        // later; for a new query the stored working query is dropped so the next getWorkingQuery
        // creates a fresh one.
        boolean isResubmit = isResubmit();
    	if ( isResubmit == false ) {
    		// clear working query associated with new
    		getSession().setAttribute("WORKING_QUERY", null);
    	}
    	
		// set active tab
		getSession().setAttribute("ACTIVE_TAB", "RESULTS_TAB");

        // The typed text is kept as sqlDisplayString for the history entry, while sqlString
        // receives the parsed form that is sent to the server.
        String sqlDisplayString = getDisplayField(CHILD_SQLEDIT).getValue().toString();
        try {
        	// Show plan is requested only for non-SOAP connections.
        	sqlString = validateSQLString(sqlDisplayString, !isSoap(), getSession());
        } catch (QueryParserException qpe) {  	
        	Object[] params = new Object[] { qpe.getMessage() };
        	String msg = QBWebPlugin.Util.getString("QueryEditViewBean.Query_Parser_Exception", params); //$NON-NLS-1$
        	handleException(qpe, params, msg, sqlName, messages, true, getSession());
        	getSession().setAttribute(MESSAGE, messages);
        	forwardTo(getRequestContext()); 
        	return;
        }       
        connectionWrap = (QBConnectionWrap) getSession().getAttribute("CONNECTION_PROPS");
		// Set before the thread starts so the forwarded page sees the query as running; run
		// removes it when it finishes.
		getSession().setAttribute("QUERY_SUBMITTED", new Boolean("true"));
		
		 // clear the action 
	    if ( isResubmit == true ) {
	    	// On resubmit the ACTION field is blanked so the page no longer shows RESUBMIT mode.
	    	setDisplayFieldValue(CHILD_ACTION, BLANK);
		}		
		
		// update message (browser refresh )
		setDisplayFieldValue(CHILD_MESSAGE, BLANK);

       
		// spawn a separate thread to run this query
		QueryExecutionThread queryExecutionThread = new QueryExecutionThread(
			getSession(), connectionWrap,messages, sqlString, isResubmit, sqlName, sqlDisplayString, this);
		
		queryExecutionThread.startThread();

		
		forwardTo(getRequestContext());  
            
    }    
    
    /**
     * The First, Previous, Current, Next and Last handlers load one history entry into the working
     * query and form through updateCurrentQuery; their buttons render only when the matching
     * begin...Display hook found that entry.
     */
    public void handleFirstRequest(RequestInvocationEvent event) throws javax.servlet.ServletException, java.io.IOException {    
    	
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	updateCurrentQuery(history.getFirstQuery());
    	forwardTo(getRequestContext());
    }
    
    public void handlePreviousRequest(RequestInvocationEvent event) throws javax.servlet.ServletException, java.io.IOException {    
    	    	    	
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	updateCurrentQuery(history.getPreviousQuery());
    	forwardTo(getRequestContext());
    }
    
    public void handleCurrentRequest(RequestInvocationEvent event) throws javax.servlet.ServletException, java.io.IOException {    
    	    	    	
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	updateCurrentQuery(history.getCurrentQuery());
    	forwardTo(getRequestContext());
    }
    
    public void handleNextRequest(RequestInvocationEvent event) throws javax.servlet.ServletException, java.io.IOException {    
    	    	    	
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	updateCurrentQuery(history.getNextQuery());
    	forwardTo(getRequestContext());
    }
    
    public void handleLastRequest(RequestInvocationEvent event) throws javax.servlet.ServletException, java.io.IOException {    
    	    	
    	QueryHistory history = (QueryHistory) getSession().getAttribute("QUERY_HISTORY");
    	updateCurrentQuery(history.getLastQuery());
    	forwardTo(getRequestContext());
    }    
    
    // new will clear the results screen, but NOT the query history
    public void handleNewRequest(RequestInvocationEvent event) throws javax.servlet.ServletException, java.io.IOException {
    	    	
    	// empty query edit box

    	setDisplayFieldValue(CHILD_QUERYNAME, getNextQueryName(getSession()));
    	getSession().setAttribute("QUERY_MODE", "NEW");    
    	
    	initializeSQLSessionObjects();
    	getSession().setAttribute("WORKING_QUERY", null);
		forwardTo(getRequestContext());
    }


    /**
     * Under the servlet API, setting an attribute to null removes it, so this drops the last
     * results, the message list, all query-plan state and the exception text.
     */
    private void initializeSQLSessionObjects() {

    	getSession().setAttribute("CURRENT_RESULTS", null);
    	getSession().setAttribute("MESSAGES", null);
    	
		// QUERY PLAN - to properly clear tree
		getSession().setAttribute("QUERY_PLAN", null);
		getSession().setAttribute("QUERY_PLAN_MODEL", null);
	 	getSession().setAttribute("QUERY_PLAN_XML", null);
		getSession().setAttribute("QUERY_PLAN_PROPS", null);
		getSession().setAttribute("QUERY_PLAN_PROPS_MODEL", null);
		getSession().setAttribute("selectedNodeName", null);
		getSession().setAttribute("QUERY_PLAN_SELECTED_UUID", null);
		getSession().setAttribute("ANNOTATIONS", null);
		getSession().setAttribute("DEBUG", null);
		getSession().setAttribute("QUERYPLAN", null);
		getSession().setAttribute("SQL", null);
		getSession().setAttribute("EXCEPTION_MESSAGE", null);
		getSession().setAttribute("EXCEPTION_TITLE", null);
    }
    
	/**
	 * Logs the exception and its nested ones, moves the page to the messages tab and, when
	 * addMessage is set, appends "[HH:MM:SS] name:msg". It stores all stack traces as the
	 * exception text and clears QUERY_SUBMITTED. The execution thread calls it with its own
	 * session.
	 */
	protected void handleException(Exception e, Object[] params,
			String msg, String queryName, Messages messages,
			boolean addMessage, HttpSession session) {

		StringBuffer exceptionMessage = logException(e, msg);

		// set tab
		session.setAttribute("ACTIVE_TAB", "MESSAGES_TAB");

		// add message to message list
		if (addMessage) {
			messages.addMessage("[" + formatDate(new Timestamp(new Date().getTime())) + "] " + queryName + ":" + msg);
		}

		updateException(exceptionMessage.toString(), "Exception Stack Trace", session);
			
		setDisplayFieldValue(CHILD_MESSAGE, MESSAGE);				
		session.removeAttribute("QUERY_SUBMITTED");
	}
	
	/**
	 * Returns the stack trace of e followed by one trace per nested exception, each on a new line,
	 * and logs each at ERROR. Each child is logged with msg as built so far: with children c1 and
	 * c2, c1 is logged with msg and c2 with msg + " " + c1's message.
	 */
	static StringBuffer logException(Exception e, String msg) {
			String childMessage;
		// build exception messages
		StringBuffer exceptionMessage = new StringBuffer(StringUtil.getStackTrace(e));
			
		// log message
		Iterator exceptions;
		QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
			
		// also check for nested exceptions
		exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
		while (exceptions.hasNext()) {
			Throwable exc = (Throwable) exceptions.next();
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			childMessage = exc.getMessage();
			msg = msg + SPACE
					+ childMessage;						

			// get stack trace from child
			exceptionMessage.append("\n").append(StringUtil.getStackTrace(exc));
		}
		return exceptionMessage;
	}
	
	/**
	 * Sets the session keys the page reads for the exception text and its title.
	 */
	protected static void updateException(String message, String title, HttpSession session) {
		// update exception message for display
		session.setAttribute("EXCEPTION_MESSAGE", message);
		session.setAttribute("EXCEPTION_TITLE", title);	
	}
    
    /**
     * The model is fetched from the framework once and then cached in connModel for this bean.
     */
    public MMConnectionModel getMMConnectionModel() {
        if(connModel == null)
            connModel = (MMConnectionModel) getModel(mmConnectionModelClass == null ? (mmConnectionModelClass = classForName("com.brabelia.qbweb.module.MMConnectionModel")) : mmConnectionModelClass);
        
        return connModel;
    }

    public void setMMConnectionModel(MMConnectionModel model) {
        connModel = model;
    }
    
    /**
     * Copies the history entry, including its id, into a new working query, so
     * isWorkQueryEqualSelected holds and Resubmit shows until the text is edited. It also makes
     * the entry the selection, clears old results and fills the SQL and name fields.
     */
    private void updateCurrentQuery(QueryModel queryModel) {    	
    	// save into work query 
		final WorkingQuery workQuery = new WorkingQuery(queryModel.getId(), 
				queryModel.getSqlName(), queryModel.getSqlString(), queryModel.isPartialResultsFlag(), 
				queryModel.getHighwaterRecordCount(), queryModel.isErrorFlag(),
				queryModel.getTimeSubmitted(), queryModel.getTimeReturned());
    	
		getSession().setAttribute("WORKING_QUERY", workQuery);
		getSession().setAttribute("SELECTED_QUERY", queryModel);
    	initializeSQLSessionObjects();
		getSession().setAttribute("ACTIVE_TAB", "RESULTS_TAB");
		setDisplayFieldValue(CHILD_MESSAGE, SUCCESS);
		setDisplayFieldValue(CHILD_SQLEDIT, queryModel.getSqlString());
		setDisplayFieldValue(CHILD_QUERYNAME, queryModel.getSqlName());		
    }
    
	/**
	 * buildAltValue("Q1") gives " title='Go to Q1' "; the other two builders differ only in their
	 * wording.
	 */
	private String buildAltValue(String sqlName) {		
		return TITLE_BEGIN + GOTO + escapeSQLName(sqlName) + TITLE_END;
	}
	
	private String buildCurrentAltValue(String sqlName) {		
		return TITLE_BEGIN + CURRENT_MOUSEOVER + escapeSQLName(sqlName) + TITLE_END;
	}
	
	private String buildResubmitTitleValue(String sqlName) {
		return TITLE_BEGIN + RESUBMIT_MOUSEOVER_1 + escapeSQLName(sqlName) + RESUBMIT_MOUSEOVER_2 + TITLE_END;
	}
	
	/**
	 * True only when AUTO_GEN_FROM_TEXT is present and holds Boolean true; the attribute is always
	 * stored as a Boolean by the handlers.
	 */
	private static boolean isAutoGenFromTextFlag(HttpSession session) {
		Object genSQLFromText = session.getAttribute("AUTO_GEN_FROM_TEXT");
		if (genSQLFromText != null && ((Boolean) genSQLFromText).booleanValue() == true) {		
			return true;
		}
		
		return false;

	}
	
	/**
	 * Trims the SQL field and writes the trimmed text back, then folds line breaks into spaces.
	 * Text over 100 characters is cut to its first 50, DIV and its last 50: a 120-character text
	 * keeps characters 0 to 49, "......" and 70 to 119, 106 characters in all.
	 */
	private String buildSQLNameFromText() {

		String sqlName = getDisplayFieldStringValue(CHILD_SQLEDIT).trim();

		// set the sqledit field to clean text
		setDisplayFieldValue(CHILD_SQLEDIT, sqlName);
		
		// replace newline chars and multiple spaces
		sqlName = cleanUpSQLText(sqlName);

		// chop if too big
		sqlName = sqlName.length() > 100 ? sqlName.substring(0, 50) + DIV
				+ sqlName.substring(sqlName.length() - 50, sqlName.length())
				: sqlName;
		
		return sqlName;
	}
   
	/**
	 * Removes carriage returns and turns line feeds into spaces. It then splits the text on spaces
	 * with StringUtil.getTokens and rejoins the tokens with one space after each, dropping the
	 * last one with trim; tabs are left as they are.
	 */
	protected String cleanUpSQLText(String st) {
		StringBuffer buff = new StringBuffer();
		char[] block = st.toCharArray();
		String stEntity = null;
		int i;
		int last;
		
	    // last marks where the current run of unchanged characters begins; the run is copied in
	    // one append when a replaced character is met.
	    for ( i = last = 0;  i < block.length;  ++i ) {
	        switch( block[i] ) {
	            case '\r':
	                stEntity = BLANK;
	                break;
	            case '\n':    
	                stEntity = SPACE;
	                break;
	            default:
		    		break;
	        }
	        if ( stEntity != null ) {
	            buff.append( block, last, ( i - last ) );
	            buff.append( stEntity );
	        
	            stEntity = null;
	            last = i + 1;
	        }
	    }
	    
	    // Copies the characters after the last replaced one, or the whole text when nothing was
	    // replaced.
	    if ( last < block.length ) {
	        buff.append( block, last, ( i - last ) ); 
	    }	 
	    
	    List tokenList = StringUtil.getTokens(buff.toString(), SPACE);
        Iterator listIter = tokenList.listIterator();
	    buff = new StringBuffer();	 
	    while (listIter.hasNext()) {
	    	buff.append(listIter.next());	
	    	buff.append(SPACE);
	    } 	    

	    return buff.toString().trim();
		
	}
	
	/**
	 * Turns each single quote into a double quote and trims, so a quote in a name does not end the
	 * single-quoted title attribute early; double quotes already in the name are left unchanged.
	 */
	protected String escapeSQLName(String st) {
		StringBuffer buff = new StringBuffer();
		char[] block = st.toCharArray();
		String stEntity = null;
		int i;
		int last;
		
	    for ( i = last = 0;  i < block.length;  ++i ) {
	        switch( block[i] ) {
	            case '\'':
	                stEntity = "\"";
	                break;	            
	            default:
		    		break;
	        }
	        if ( stEntity != null ) {
	            buff.append( block, last, ( i - last ) );
	            buff.append( stEntity );
	        
	            stEntity = null;
	            last = i + 1;
	        }
	    }
	    
	    if ( last < block.length ) {
	        buff.append( block, last, ( i - last ) ); 
	    }		
	    return buff.toString().trim();
		
	}
	
	/**
	 * Needs a non-null working id equal to the current entry's id, plus equal name and SQL text.
	 * getWorkingQuery stores a new working query as a side effect when none exists.
	 */
	private boolean isWorkQueryEqualSelected() {

		QueryModel selectedQuery = getQueryHistory(getSession()).getCurrentQuery();
		WorkingQuery workQuery = getWorkingQuery(getSession());	
		
		if (workQuery != null && selectedQuery != null &&
				workQuery.getId() != null && workQuery.getId().equals(selectedQuery.getId()) &&
				workQuery.getSqlName().equals(selectedQuery.getSqlName()) &&
				workQuery.getSqlString().equals(selectedQuery.getSqlString())) {
			return true;
		} 
		
		return false;  	
	}
	
	/*
	 *  e.g. "50 of 52": place of the current query in the history,
	 *  out of the total number of queries
	 */
	private String getXOfY() {
		
		// Position comes from the history itself and the total from the size of its query map.
		int currentQuery = getQueryHistory(getSession()).getPlaceInHistory();
		
		int lastQuery = getQueryHistory(getSession()).getQueryMap().size();
		if (lastQuery != 0) {
			return currentQuery + OF + lastQuery;
		}
		
		return SPACE;
	}
		
	/**
	 * Copies the model's fields into a new WorkingQuery and attaches the result set and update
	 * count. The maximum size comes from the session attribute maxsize, which must be a numeric
	 * String or parseInt throws.
	 */
	protected static WorkingQuery createWorkingQuery(QueryModel queryModel, ResultSet rs, int updateCount, HttpSession session) throws SQLException {

		WorkingQuery workQuery = new WorkingQuery(queryModel.getId(), 
				queryModel.getSqlName(), queryModel.getSqlString(), queryModel.isPartialResultsFlag(), 
				queryModel.getHighwaterRecordCount(), queryModel.isErrorFlag(),
				queryModel.getTimeSubmitted(), queryModel.getTimeReturned());
		
		workQuery.setMaxsize(Integer.parseInt((String) session.getAttribute("maxsize")));
				
		
		workQuery.setRs(rs);
		workQuery.setUpdateCount(updateCount);
		return workQuery;

	}
    

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so a missing
     * class fails during child registration or model lookup.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    //==========================================================================
    // Execution Thread Class
    //==========================================================================
    private class QueryExecutionThread implements Runnable {
    	
    	//------------------------------------------------------------------------
        // Data Members
        //------------------------------------------------------------------------
    	HttpSession session = null;
    	/**
    	 * The fields hold everything run needs from the submitting request, captured when the
    	 * thread is built.
    	 */
    	QBConnectionWrap connectionWrap = null;
    	Messages messages = null;
    	String sqlString = null;
        boolean isResubmit = false;
        String sqlName = null;
        String sqlDisplayString = null;
    	QueryEditViewBean queryEditViewBean = null;
    	    	
    	/**
    	 * Captures the session, connection, shared message list, executable and typed SQL,
    	 * resubmit flag, query name and the view bean whose fields run updates.
    	 */
    	public QueryExecutionThread (HttpSession session, QBConnectionWrap connectionWrap,
    			Messages messages, String sqlString, boolean isResubmit, String sqlName, String sqlDisplayString, QueryEditViewBean queryEditViewBean) {

    		this.session = session;
    		this.connectionWrap = connectionWrap;
    		this.messages = messages;
    		this.sqlString = sqlString;
    		this.isResubmit = isResubmit;
    		this.sqlName = sqlName;
    		this.sqlDisplayString = sqlDisplayString;
    		this.queryEditViewBean = queryEditViewBean;
    	}
    	
    	/**
    	 * Each call starts a new thread; run then works against the session and bean while the
    	 * request thread forwards and returns.
    	 */
    	public void startThread() {
    		new Thread(this).start();
    	}
    	
		/**
		 * Shadows the outer getSession, so unqualified getSession() calls inside run use the
		 * captured session.
		 */
		public HttpSession getSession() {
			return session;
		}



		/**
		 * Runs the SQL, then records the plan and a history entry and stores the results in a new
		 * working query. It then reports success or warnings, or closes the statement after an
		 * error. Finally it resets the name and mode and clears QUERY_SUBMITTED.
		 */
		public void run() { 


			// get result, update count & warnings
			ResultSet rs = null;
			// -1 stands for no update count until the connection reports one.
			int updateCount = -1;

			// assume no error
			boolean error = false;	
			String requestID = BLANK;
			
			long startTime = 0;
			long endTime = 0;
			int count = 0;
			
			SQLWarning warning = null;
			QueryModel queryModel = null;
			Messages queryPlanMessages = new Messages(); 

			// get partial results flag
			String partialResults = (String) queryEditViewBean.getDisplayFieldValue(CHILD_PARTIAL_RS);

			// need name in error messages
			if (isResubmit) {
				// On resubmit the name shown in messages and saved in history is the working
				// query's stored name, not the one worked out by the handler.
				sqlName = ((QueryModel) getSession().getAttribute("WORKING_QUERY")).getSqlName();
			}	

			try {                
				
				// get current time before execution
				startTime = new Date().getTime();
				// The list is put into the session before execution so messages added while the
				// query runs are visible to page renders.
				getSession().setAttribute(MESSAGE, messages);

				// maxsize comes from the session as a numeric String; result set, update count,
				// warnings and request id are read from the wrapper after this call.
				connectionWrap.execute( BLANK, 
						sqlString, 
						10000, 
						Integer.parseInt((String) getSession().getAttribute("maxsize")), 
						TypeConverter.asBoolean(partialResults), 
						(DisplayHelper)getSession().getAttribute("QUERY_PLAN_MAPPINGS"));				
				
				rs = connectionWrap.getResultset();

				updateCount = connectionWrap.getUpdateCount();
				
				warning = connectionWrap.getWarnings();
				
				requestID = connectionWrap.getRequestID();
				
			} catch (SQLException se) {  
				Object[] params = new Object[] { se.getMessage() };
				requestID = connectionWrap.getRequestID();
				String msg = requestID +	QBWebPlugin.Util.getString("QueryEditViewBean.Exception_running_query", params); //$NON-NLS-1$
				setStartMessage(messages, startTime, sqlName, requestID);
				queryEditViewBean.handleException(se, params, msg, sqlName, messages, true, session);

				getSession().setAttribute(MESSAGE, messages);
				
				// if failure, need to get queryplan
				getQueryPlan(
						queryPlanMessages,startTime, sqlName, session, queryEditViewBean);
				
				error = true;
			} catch (Exception e) {
				
				// For other failures the exception itself, not its message, is the message
				// parameter.
				Object[] params = new Object[] { e };
				requestID = connectionWrap.getRequestID();
				String msg = requestID + QBWebPlugin.Util.getString("QueryEditViewBean.Exception_running_query", params); //$NON-NLS-1$
				setStartMessage(messages, startTime, sqlName, requestID);
				queryEditViewBean.handleException(e, params, msg, sqlName, messages, true, session);
				getSession().setAttribute(MESSAGE, messages);
				error = true;
			}
			
			// get query plan
			getQueryPlan(queryPlanMessages,startTime, sqlName, session, queryEditViewBean);
			
			// get current time after execution
			endTime = new Date().getTime();
			
			// The record count stored in the history entry is 0 here.
			count = 0;
			
			// resubmit ?
			if (isResubmit) {
				
				// update existing model (with new times)
				queryModel = updateQueryModel(sqlName, sqlDisplayString,
						TypeConverter.asBoolean(partialResults), count, error, startTime, endTime, session);
				
				// update query name field
				queryEditViewBean.setDisplayFieldValue(CHILD_QUERYNAME, queryModel.getSqlName());
				
				// clear the action on resubmit
				queryEditViewBean.setDisplayFieldValue(CHILD_ACTION, BLANK);

				//update query history
				QueryEditViewBean.updateQueryHistory(queryModel, false, session);	
				
			} else  {
				
				// create new model
				queryModel = createQueryModel(sqlName, sqlDisplayString,
						TypeConverter.asBoolean(partialResults), count, error, startTime, endTime, session);
				
				//update query history, and ensure SELECTED_QUERY points to last added
				QueryEditViewBean.updateQueryHistory(queryModel, true, session);				}

			// Replaces WORKING_QUERY with one holding the result set and update count; a failure
			// here also marks the run as failed.
			try {
				
				
				// update query manager with updated information
				// error status and query stats
				updateWorkingQuery(queryModel, rs, updateCount);

			} catch (SQLException se) {

				Object[] params = new Object[] { se };
				String msg = QBWebPlugin.Util.getString("QueryEditViewBean.Exception_running_query", params); //$NON-NLS-1$
				setStartMessage(messages, startTime, sqlName, requestID);
				queryEditViewBean.handleException(se, params, msg, sqlName, messages, true, session);
				getSession().setAttribute(MESSAGE, messages);
				error = true;
			} catch (Exception e) {
				
				Object[] params = new Object[] { e };
				String msg = QBWebPlugin.Util.getString("QueryEditViewBean.Exception_running_query", params); //$NON-NLS-1$
				setStartMessage(messages, startTime, sqlName, requestID);
				queryEditViewBean.handleException(e, params, msg, sqlName, messages, true, session);
				getSession().setAttribute(MESSAGE, messages);
				error = true;
			}

			// With no warning, the run reports SUCCESS and adds start and end messages. A
			// PartialResultsWarning lists each failed connector. Any other warning is reported
			// only when its message is not empty; a warning with an empty message adds no messages
			// at all.
			if (!error) {
				// check warning message
				if (warning == null) {
					

					// set message
					queryEditViewBean.setDisplayFieldValue(CHILD_MESSAGE, SUCCESS);

					getSession().setAttribute("SQL_SUCCESS", "TRUE");
					
					setStartMessage(messages, startTime, sqlName, requestID);
					
					setEndMessage(messages, startTime, sqlName, requestID); 

				} else  
					// partial results 
					if (warning instanceof PartialResultsWarning) {

					PartialResultsWarning partialWarning = (PartialResultsWarning) warning;
					Object[] params = new Object[] { partialWarning };
					String msg = QBWebPlugin.Util.getString("QueryEditViewBean.0", params); //$NON-NLS-1$
					
					requestID = connectionWrap.getRequestID();
					setStartMessage(messages, startTime, sqlName, requestID);
					
					handlePartialResultsWarning(partialWarning, params, msg, sqlName, requestID, messages);
					
					setEndMessage(messages, startTime, sqlName, requestID);
				
				} else if(warning.getMessage() != null && !warning.getMessage().equals("")) {
						// general warning 
						Object[] params = new Object[] { warning };	
						String msg = QBWebPlugin.Util.getString("QueryEditViewBean.0", params); //$NON-NLS-1$

						// add message about the problem
						requestID = connectionWrap.getRequestID();
						
						setStartMessage(messages, startTime, sqlName, requestID);
						
						handleSQLWarning(warning, params, msg, sqlName, requestID, messages);
					
						setEndMessage(messages, startTime, sqlName, requestID);
									
					}
										
				// save all messages to session
				getSession().setAttribute(MESSAGE, messages);

			} else {
				
				// query failed 
				// need to close the statement
				connectionWrap.closeStatement();
			}
		
			// reset the name field if not a resubmit
			if (!isResubmit) {	
				queryEditViewBean.setDisplayFieldValue(CHILD_QUERYNAME, getNextQueryName(session));
				getWorkingQuery(session).setSqlName(getNextQueryName(session));
			}
			// Marks the run finished: mode NEW and no QUERY_SUBMITTED, which
			// beginIsSubmittedDisplay reads.
			getSession().setAttribute("QUERY_MODE", "NEW"); 
			getSession().removeAttribute("QUERY_SUBMITTED");
			
		}
		
		/**
		 * Adds one message per failed connector and builds the exception text from the warning's
		 * stack trace followed by each connector's name, message and trace; it then moves the page
		 * to the messages tab.
		 */
		private void handlePartialResultsWarning(PartialResultsWarning partialWarning,
				Object[] params, String msg, String queryName, String requestID, Messages messages) {
			// show warning message for all warnings
			String connectorName;
			StringBuffer warningMessage = new StringBuffer(StringUtil.getStackTrace(partialWarning));
			
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, partialWarning, msg);
			
			Collection failedConnectors = partialWarning.getFailedConnectors();
			
			Iterator iter = failedConnectors.iterator();
			while (iter.hasNext()) {
				connectorName = (String)iter.next();
				SQLException connectorException = partialWarning.getConnectorException(connectorName);
			
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, connectorException, msg);
				
				// must append, as there may be multiple warnings at once	
				// add sql warning message to message list
				messages.addMessage("[" + formatDate(new Timestamp(new Date().getTime())) + "] " + queryName + ":"
						+ requestID + "SQLWarning " + connectorName + ": " 
						+ connectorException.getMessage());					
				
				warningMessage.append("\n").append(connectorName + ": " + connectorException.getMessage()); 
				warningMessage.append("\n").append(StringUtil.getStackTrace(connectorException));
				
			}
			
			updateException(warningMessage.toString(), "Partial Results Message", session);
			
			getSession().setAttribute("ACTIVE_TAB", "MESSAGES_TAB");				
			queryEditViewBean.setDisplayFieldValue(CHILD_MESSAGE, MESSAGE);	
		}
		
		/**
		 * Logs the warning, adds one message with its text and stores its stack trace as the
		 * exception text before moving the page to the messages tab.
		 */
		private void handleSQLWarning(SQLWarning sqlWarning,
				Object[] params, String msg, String queryName, String requestID, Messages messages) {
			StringBuffer warningMessage = new StringBuffer(StringUtil.getStackTrace(sqlWarning));
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, sqlWarning, msg);
			
			// add message about the problem
			messages.addMessage("[" + formatDate(new Timestamp(new Date().getTime())) + "] " + queryName + ":"
					+ requestID + sqlWarning.getMessage() );
			
			updateException(warningMessage.toString(), "SQL Warning Message", session);
			
			getSession().setAttribute("ACTIVE_TAB", "MESSAGES_TAB");				
			queryEditViewBean.setDisplayFieldValue(CHILD_MESSAGE, MESSAGE);	
		}
		
		/**
		 * Stores the plan object and its XML text in the session and returns false. On any of the
		 * four caught exceptions it reports the failure with the request id and returns true,
		 * leaving the plan attributes unset.
		 */
		private boolean getQueryPlan(Messages messages,long startTime, String sqlName, HttpSession session, QueryEditViewBean queryEditViewBean) {
			try {
				getSession().setAttribute("QUERY_PLAN", connectionWrap.getQueryPlan());
			 	getSession().setAttribute("QUERY_PLAN_XML", connectionWrap.getQueryPlanText());
			 	
			} catch (SqlQueryWebServiceFault mmf) {
				
				Object[] params = new Object[] { mmf.getMessage() };
				String requestID = connectionWrap.getRequestID();
				String msg = requestID + QBWebPlugin.Util.getString("QueryEditViewBean.Exception_getting_queryplan", params); //$NON-NLS-1$
				setStartMessage(messages,startTime, sqlName, requestID);
				queryEditViewBean.handleException(mmf, params, msg, sqlName, messages, true, session);
				getSession().setAttribute(MESSAGE, messages);
				
				return true;
			} catch (RemoteException re) {
			
				Object[] params = new Object[] { re.getMessage() }; 
				String requestID = connectionWrap.getRequestID();
				String msg = requestID + QBWebPlugin.Util.getString("QueryEditViewBean.Exception_getting_queryplan", params); //$NON-NLS-1$
				setStartMessage(messages,startTime, sqlName, requestID);
				queryEditViewBean.handleException(re, params, msg, sqlName, messages, true, session);
				getSession().setAttribute(MESSAGE, messages);
				
				return true;
			} catch (MalformedURLException me) {
				
				Object[] params = new Object[] { me.getMessage() };  
				String requestID = connectionWrap.getRequestID();
				String msg = requestID + QBWebPlugin.Util.getString("QueryEditViewBean.Exception_getting_queryplan", params); //$NON-NLS-1$
				setStartMessage(messages,startTime, sqlName, requestID);
				queryEditViewBean.handleException(me, params, msg, sqlName, messages, true, session);
				getSession().setAttribute(MESSAGE, messages);
				return true;				
			} catch (SQLException se) {
				
				Object[] params = new Object[] { se.getMessage() }; 
				String requestID = connectionWrap.getRequestID();
				String msg = requestID +  QBWebPlugin.Util.getString("QueryEditViewBean.Exception_getting_queryplan", params); //$NON-NLS-1$
				setStartMessage(messages,startTime, sqlName, requestID);
				queryEditViewBean.handleException(se, params, msg, sqlName, messages, true, session);
				getSession().setAttribute(MESSAGE, messages);
				return true;			
			}
			return false;
		}
		
		/**
		 * Produces, for example, "[14:03:09] Q1:<request id>SQL Submitted to Server", with the
		 * request id joined directly to the text.
		 */
		private void setStartMessage (Messages messages, long startTime, String sqlName, String requestID) {
			// show user message when query submitted and returned to server
			
			// must append, as there may be multiple warnings at once	
			messages.addMessage("[" + formatDate(new Timestamp(startTime)) + "] " + sqlName 
					+ ":" + requestID + "SQL Submitted to Server");
		}

		/**
		 * Same format as setStartMessage, ending in "Results Returned from Server" and using the
		 * time it is given.
		 */
		private void setEndMessage (Messages messages, long endTime, String sqlName, String requestID) {
			
			// must append, as there may be multiple warnings at once	
			messages.addMessage("[" +  formatDate(new Timestamp(endTime)) + "] " + sqlName 
					+ ":" + requestID + "Results Returned from Server");
		}

		/**
		 * Reuses the working query's id so the model refers to the same history entry as the query
		 * being resubmitted.
		 */
		private QueryModel updateQueryModel(String name,
				String query, boolean partialResults, int recordCount,
				boolean error, long startTime, long endTime, HttpSession session) {

			QueryModel queryModel = null;
			WorkingQuery workingQuery = getWorkingQuery(session);
			queryModel = new QueryModel(workingQuery.getId(),
					name, query, partialResults, recordCount, error, startTime,
					endTime);
			
			return queryModel;
		}


		/**
		 * Takes its id from the stored history, or an empty one when none is stored, through
		 * getNextID.
		 */
		private QueryModel createQueryModel(String name,
				String query, boolean partialResults, 
				int recordCount, boolean error, long startTime, long endTime, HttpSession session) {

			QueryModel queryModel = null;
			QueryHistory queryHistory = getQueryHistory(session);
			if (queryHistory == null) {
				queryHistory = new QueryHistory();
			}

			queryModel = new QueryModel(queryHistory.getNextID(),
					name, query, partialResults, recordCount, error, startTime, endTime);
			
			return queryModel;
		}


		/**
		 * Replaces the session's WORKING_QUERY, so the page and the SOAP result hooks see the
		 * results of this run.
		 */
		private void updateWorkingQuery(QueryModel queryModel, ResultSet rs, int updateCount) throws SQLException {

			WorkingQuery workQuery = createWorkingQuery(queryModel, rs, updateCount, getSession());
			getSession().setAttribute("WORKING_QUERY", workQuery);
		}
	}
    
}
