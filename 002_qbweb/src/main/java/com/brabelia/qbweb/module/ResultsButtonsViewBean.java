/*
 * Drives the buttons under a query's results in a JATO page: it registers and builds the child
 * views, decides for each request which regions the JSP shows, and streams file downloads. The
 * display checks read the session attributes "QUERY_SUBMITTED", "WORKING_QUERY", "QUERY_HISTORY"
 * and "CONNECTION_TYPE". A query counts as displayable only when no submit flag is set and its id
 * is found in the history map. The save handlers re-run the working query's SQL on a fresh
 * connection built from the session's "CONNECTION_PROPS", keep the result set and connection in
 * instance fields, and write CSV, plain XML or a zip of XML documents. acceptRequest sets the
 * submit flag and the noLoadTabs field before the display callbacks run.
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
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.jdbc.api.Annotation;
import com.brabelia.qbweb.api.Messages;
import com.brabelia.qbweb.api.QueryHistory;
import com.brabelia.qbweb.api.QueryModel;
import com.brabelia.qbweb.api.WorkingQuery;
import com.brabelia.qbweb.api.exception.ExportFailedException;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceFault;
import com.brabelia.qbweb.connection.JDBCConnection;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.connection.QBSOAPConnection;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;
import com.brabelia.qbweb.util.CSVResultsExporter;
import com.brabelia.qbweb.util.XMLResultsExporter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IStatus;

/**
 * ResultsButtonsViewBean is responsible for displaying and handling the buttons of the results page.
 */
public class ResultsButtonsViewBean extends ViewBeanBase
{
	/**
	 * Page/bean name
	 */
	public final static String PAGE_NAME = "ResultsButtons";

    /**
     * JSP that renders this bean; the constructor installs it as the default display URL.
     */
    public final static String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/resultsbuttons.jsp";

	/**
	 * Child names used three ways: passed to registerChild, matched in createChild, and referenced
	 * from the JSP, so a change must be made in all three.
	 */
	public final static String CHILD_PREV_SET = "PrevSet";
	public final static String CHILD_NEXT_SET = "NextSet";
	public final static String CHILD_SAVEAS_CSV = "SaveAsCSV";
	public final static String CHILD_SAVEAS_XML = "SaveAsXML";
	public final static String CHILD_VIEW_SOAP_RESPONSE = "ViewSoapResponse";
	public final static String CHILD_VIEW_DEBUG_INFO = "debuginfo";

    /**
     * Serves as both the hidden field's child name and the request parameter that acceptRequest
     * looks for.
     */
    public final static String NO_LOAD_TABS = "noLoadTabs";
    /**
     * Static text child, created with no initial value.
     */
    public final static String CHILD_ONLOADSCRIPT = "onload";

	/**
	 * Labels and separators written as plain text into the Annotations.txt and SQLInfo.txt entries
	 * of the debug download.
	 */
	public final static String BREAKLINE = "-----------------------------------------------";
	public final static String CATEGORY = "Category: ";
	public final static String SEVERITY = "Severity: ";
	public final static String ANNOTATION = "Annotation: ";
	public final static String RESOLUTION = "Resolution: ";
	public final static String NEWLINE = "\n";
	public final static String USERID = "Userid: ";
	public final static String URL = "URL: ";
	public final static String SQL = "SQL: ";
	public final static String SERVER_MESSAGES = "Server Messages: ";

    // Exporters for writing the results in CSV or XML format
    private final CSVResultsExporter csvExporter = new CSVResultsExporter();
    private final XMLResultsExporter xmlExporter = new XMLResultsExporter();
    /**
     * Result set from the latest re-run of the working query. reloadSaveAsQuery fills it and the
     * save handlers read it in the same request, so it must be reloaded before any rows are read.
     */
    private ResultSet saveAsRS = null;
    /**
     * Wrapper that produced saveAsRS. The save handlers close it after reading the rows, not
     * reloadSaveAsQuery.
     */
    private QBConnectionWrap saveAsConnection = null;


	/**
	 * Constructor
	 */
	public ResultsButtonsViewBean()
	{
		// Uses PAGE_NAME so the default bean and any named instance share one setup path.
		this(PAGE_NAME);
	}

	/**
	 * Pass-thru constructor
	 * @param pageName the page name
	 */
	public ResultsButtonsViewBean(String pageName)
	{
		// The base constructor must run first; the display URL and child registrations are then
		// set on the initialised bean.
		super(pageName);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
		registerChildren();
	}

	/**
	 * Registers every child name with its view class so the framework can call createChild on
	 * demand. Each class is loaded once and cached in a static field, and all six buttons share
	 * buttonClass.
	 */
	protected void registerChildren()
	{
		// The ternary calls classForName only while the cached field is null; later registrations
		// reuse the loaded Class.
		registerChild(CHILD_PREV_SET, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
		registerChild(CHILD_NEXT_SET, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
		registerChild(CHILD_SAVEAS_CSV, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
		registerChild(CHILD_SAVEAS_XML, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
		registerChild(CHILD_VIEW_SOAP_RESPONSE, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
		registerChild(CHILD_VIEW_DEBUG_INFO, buttonClass == null ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
        registerChild(NO_LOAD_TABS, hiddenFieldClass == null ? (hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);
        registerChild(CHILD_ONLOADSCRIPT, staticTextFieldClass == null ? (staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")) : staticTextFieldClass);
    }

	/**
	 * Create the child views.
	 */
	protected View createChild(String name)
	{
		// Called by the framework with a registered child name, and each call builds a new view.
		// Buttons get their visible label as the third argument, for example "Prev Set". Any name
		// not listed here throws IllegalArgumentException.
		if (name.equals(CHILD_PREV_SET))
		{
			Button child = new Button(this, CHILD_PREV_SET, "Prev Set");
			return child;
		}
		else if (name.equals(CHILD_NEXT_SET))
		{
			Button child = new Button(this, CHILD_NEXT_SET, "Next Set");
			return child;
		}
        else if (name.equals(CHILD_SAVEAS_CSV))
        {
            Button child = new Button(this, CHILD_SAVEAS_CSV, "Save Results As CSV");
            return child;
        }
        else if (name.equals(CHILD_SAVEAS_XML))
        {
            Button child = new Button(this, CHILD_SAVEAS_XML, "Save Results As XML");
            return child;
        }
        else if (name.equals(CHILD_VIEW_SOAP_RESPONSE))
        {
            Button child = new Button(this, CHILD_VIEW_SOAP_RESPONSE, "View SOAP Response");
            return child;
        }
        else if (name.equals(CHILD_VIEW_DEBUG_INFO))
        {
            Button child = new Button(this, CHILD_VIEW_DEBUG_INFO, "View Debug Information");
            return child;
        }
        else if (name.equals(CHILD_ONLOADSCRIPT))
        {
            // A null initial value leaves the onload text empty until something sets it.
            StaticTextField child = new StaticTextField(this, CHILD_ONLOADSCRIPT, null);
            return child;
        }
        else if (name.equals(NO_LOAD_TABS))
        {
            // Also stores the field in noLoadTabsHiddenField so acceptRequest can set it; it
            // starts as BLANK.
            return noLoadTabsHiddenField = new HiddenField(this, NO_LOAD_TABS, BLANK);
	        }
        else
        {
            // Reached for any name not handled above, so a child registered without a matching
            // branch fails here.
            throw new IllegalArgumentException("Invalid child name \"" + name + "\"");
        }
    }
 
    /**
     * Stays null until createChild builds the NO_LOAD_TABS child, and acceptRequest skips the
     * field while it is null.
     */
    private HiddenField noLoadTabsHiddenField = null;
	public static final String BLANK = "";

    /**
     * Overridden acceptRequest method that sets the noLoadTabs hidden field from the request
     * and flags a submitted query in the session.
     *
     * @param request the servlet request
     *
     * @return Object super.acceptRequest()
     */

    public Object acceptRequest(HttpServletRequest request)
    {
        // Calls the base implementation first and returns its result unchanged; the steps below
        // only touch the hidden field and the session.
        Object object = super.acceptRequest(request);

        if(noLoadTabsHiddenField != null)
        {
            // Resets the field to "false" on every request, then sets it to "true" when the
            // parameter is present with any value. For example, "?noLoadTabs=" (an empty value)
            // still gives "true".
            noLoadTabsHiddenField.setValue("false");
            String noLoadTabs = getRequestContext().getRequest().getParameter(NO_LOAD_TABS);
            if (noLoadTabs != null)
                noLoadTabsHiddenField.setValue("true");
        }

        //Mark a submitted or resubmitted query in the session; only the presence of the attribute is checked.
        String action = getRequestContext().getRequest().getParameter("action");
        // Only "submit" and "resubmit" set the flag; any other action leaves an existing flag in
        // place. The stored value is never read here, since every display check tests only whether
        // the attribute exists.
        if (action!=null)
        {
            if (action.equals("submit") || action.equals("resubmit"))
                this.getSession().setAttribute("QUERY_SUBMITTED",new Boolean("true)"));
        }

		return object;
	}

	/**
	 * Returns null when no working query is stored in the session; every caller checks for that.
	 */
	private WorkingQuery getWorkingQuery()
	{
		WorkingQuery workingQuery = (WorkingQuery)getSession().getAttribute("WORKING_QUERY");
		return workingQuery;
	}

	/**
	 * Reads "CONNECTION_PROPS" through the request's HttpSession, the same attribute
	 * handleViewSoapResponseRequest reads through getSession().
	 */
	private QBConnectionWrap getConnection()
	{
		QBConnectionWrap conn = (QBConnectionWrap)getRequestContext().getRequest().getSession().getAttribute("CONNECTION_PROPS");
		return conn;
	}

	/**
	 * Builds a fresh wrapper whose connection type is chosen by "CONNECTION_TYPE", ignoring case,
	 * gives it the session wrapper's connection properties and asks it for its connection.
	 * Precondition: a wrapper must exist under "CONNECTION_PROPS", because its properties are read
	 * without a null check.
	 */
	private QBConnectionWrap getNewConnection() throws MalformedURLException, RemoteException, SqlQueryWebServiceFault, SQLException
	{
		QBConnectionWrap existingConnectionWrap = getConnection();

		String connType = (String)this.getSession().getAttribute("CONNECTION_TYPE");
		QBConnectionWrap newConnectionWrap = null;
		// Calling equalsIgnoreCase on the literal lets a missing (null) type fall through to the
		// IllegalStateException instead of failing on the comparison.
		if ("SOAP".equalsIgnoreCase(connType))
		{
			newConnectionWrap = new QBConnectionWrap(new QBSOAPConnection());
			// A SOAP connection also receives the port and scheme of the current request.
			newConnectionWrap.setServerPort(getRequestContext().getRequest().getServerPort());
			newConnectionWrap.setServerScheme(getRequestContext().getRequest().getScheme());
		}
		else if ("JDBC".equalsIgnoreCase(connType))
		{
			newConnectionWrap = new QBConnectionWrap(new JDBCConnection());
		}
		else
		{
			throw new IllegalStateException("Invalid connection type");
		}

		// Passes the existing wrapper's properties, so the new connection uses the same settings
		// the session was opened with.
		newConnectionWrap.setConnProperties(existingConnectionWrap.getConnProperties());
		// The returned value is not kept. The call is made here so any failure from getConnection
		// surfaces as one of this method's declared exceptions.
		newConnectionWrap.getConnection();

		return newConnectionWrap;
	}

	/**
	 * Called before the child is displayed
	 */
	public boolean beginIsPreviousSetDisplay(ChildDisplayEvent event)
		throws ModelControlException
	{
		// True only when four things hold: no submit flag, a working query exists, it has a
		// previous set, and the history map holds an entry for its id. For example, right after a
		// submit the flag is set, so the method returns false at once. The history attribute must
		// be present whenever hasPreviousSet is true, as it is used without a null check.
		boolean isPreviousSet = false;
		if(this.getSession().getAttribute("QUERY_SUBMITTED") != null)
		    return isPreviousSet;
	    WorkingQuery workingQuery = getWorkingQuery();
		if (workingQuery != null)
		{
			if(workingQuery.hasPreviousSet())
			{
				//now that we have a valid query, check if the query has been displayed before
				QueryHistory history = (QueryHistory)this.getSession().getAttribute("QUERY_HISTORY");
				// A null model means the working query's id was never recorded in the history, so
				// the button stays hidden.
				QueryModel model = (QueryModel)history.getQueryMap().get(workingQuery.getId());
				if(model != null)
				{
					isPreviousSet = true;
				}
			}
		}

		return isPreviousSet;
	}

	/**
	 * Called before the child is displayed
	 * Inverse of beginIsPreviousSetDisplay.
	 */
	public boolean beginIsNotPreviousSetDisplay(ChildDisplayEvent event)
		throws ModelControlException
	{
		// The negation guarantees that exactly one of each paired region renders for the same
		// request state.
		return !beginIsPreviousSetDisplay(event);
	}

	/**
	 * Called before the child is displayed
	 */
	public boolean beginIsNextSetDisplay(ChildDisplayEvent event)
		throws ModelControlException
	{
		// Same four-step check as beginIsPreviousSetDisplay, but it tests hasNextSet.
		boolean isNextSet = false;
        if(this.getSession().getAttribute("QUERY_SUBMITTED") != null)
		    return isNextSet;
	    WorkingQuery workingQuery = getWorkingQuery();
		if (workingQuery != null)
		{
			if(workingQuery.hasNextSet())
			{
				//now that we have a valid query, check if the query has been displayed before
				QueryHistory history = (QueryHistory)this.getSession().getAttribute("QUERY_HISTORY");
				QueryModel model = (QueryModel)history.getQueryMap().get(workingQuery.getId());
				if(model != null)
				{
					isNextSet = true;
				}
			}
		}

		return isNextSet;
	}

	/**
	 * Called before the child is displayed
	 * Inverse of beginIsNextSetDisplay.
	 */
	public boolean beginIsNotNextSetDisplay(ChildDisplayEvent event)
		throws ModelControlException
	{
		return !beginIsNextSetDisplay(event);
	}	


	/**
	 * Re-runs the working query's SQL on a new connection and stores the connection and result set
	 * in the instance fields. It returns true only when both calls succeed, and false when there
	 * is no working query or any exception occurs; every failure is logged rather than thrown.
	 * When false is returned, saveAsConnection may already hold the new wrapper if execute or
	 * getResultset failed.
	 */
	private boolean reloadSaveAsQuery()
	{
		boolean reloaded = false;
		WorkingQuery query = getWorkingQuery();

		if (query != null)
		{	
			try
			{
				saveAsConnection = getNewConnection();
				saveAsConnection.execute(query.getSqlString(), 10000);
				saveAsRS = saveAsConnection.getResultset();
				reloaded = true;
			}
			catch (SQLException se)
			{
				// The SQLException branch must stay before the catch of Exception so SQL errors
				// keep their own message key.
				Object[] params = new Object[]{getClass().getName(), se};
				String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.SQL_Exception_running_query", params); //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);

				// Logs each throwable that the utility iterates for the exception under the same
				// message, so each appears as its own log entry.
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
				while (exceptions.hasNext()) 
				{ 
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
			}
			catch (Exception e)
			{
				Object[] params = new Object[]{getClass().getName(), e};
				String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.Exception_running_query", params); //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()) 
				{ 
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}			
			}
		}
		
		return reloaded;
	}

	/**
	 * Called before the child is displayed
	 */
	public boolean beginIsJDBCDisplay(ChildDisplayEvent event)
		throws ModelControlException
	{
	    // Compares case-sensitively, unlike getNewConnection, and requires "CONNECTION_TYPE" to be
	    // set. For example, "jdbc" opens a JDBC connection there but makes this return false.
	    return this.getSession().getAttribute("CONNECTION_TYPE").equals("JDBC");
	}

	/**
	 * Called before the child is displayed
	 */
	public boolean beginIsSOAPDisplay(ChildDisplayEvent event)
		throws ModelControlException
	{
	    return this.getSession().getAttribute("CONNECTION_TYPE").equals("SOAP");
	}


	/**
	 * Called before the child is displayed
	 */
	public boolean beginIsResultSetDisplay(ChildDisplayEvent event)
		throws ModelControlException
	{
		// A query counts as having results when it has a result set or an update count other than
		// -1. For example, an update that changed 0 rows has count 0, so the region shows.
		boolean isResultSet = false;
		if(this.getSession().getAttribute("QUERY_SUBMITTED") != null)
		    return isResultSet;
	    WorkingQuery workingQuery = getWorkingQuery();
		if (workingQuery != null)
		{
			//make sure you have a result set
			if (workingQuery.getRs() != null || workingQuery.getUpdateCount() != -1)
			{
				//now that we have a valid query, check if the query has been displayed before
				QueryHistory history = (QueryHistory)this.getSession().getAttribute("QUERY_HISTORY");
				QueryModel model = (QueryModel)history.getQueryMap().get(workingQuery.getId());
				if(model != null)
					isResultSet = true;
			}
		}

		return isResultSet;
	}

	/**
	 * Called before the child is displayed
	 * Inverse of beginIsResultSetDisplay.
	 */
	public boolean beginIsNotResultSetDisplay(ChildDisplayEvent event)
		throws ModelControlException
	{
	    return  !beginIsResultSetDisplay(event);
    }

	/**
	 * Called before the child is displayed
	 */
	public boolean beginIsDebugDisplay(ChildDisplayEvent event)
		throws ModelControlException
	{
		// Uses exactly the same conditions as beginIsResultSetDisplay, so debug and result regions
		// appear together.
		boolean isDebug = false;
		if(this.getSession().getAttribute("QUERY_SUBMITTED") != null)
		    return isDebug;
	    WorkingQuery workingQuery = getWorkingQuery();
		if (workingQuery != null)
		{
			//make sure you have a result set
			if (workingQuery.getRs() != null || workingQuery.getUpdateCount() != -1)
			{
				//now that we have a valid query, check if the query has been displayed before
				QueryHistory history = (QueryHistory)this.getSession().getAttribute("QUERY_HISTORY");
				QueryModel model = (QueryModel)history.getQueryMap().get(workingQuery.getId());
				if(model != null)
				{
					isDebug = true;
				}
			}
		}

		return isDebug;
	}

	/**
	 * Called before the child is displayed
	 */
	public boolean beginIsNotDebugDisplay(ChildDisplayEvent event)
	throws ModelControlException
	{

		return !beginIsDebugDisplay(event);
	}

	/** 
	 * Called before the child is displayed
	 * Differentiates between an XML result set and a standard result set.
	 */
	public boolean beginIsXMLResultSetDisplay(ChildDisplayEvent event) throws ModelControlException 
	{
		// Unlike the other checks, this one ignores the submit flag and the history and depends
		// only on isXml of the working query.
		boolean isXMLResultSet = false;
   
	    WorkingQuery workingQuery = getWorkingQuery();
    
	    if (workingQuery != null && workingQuery.isXml())
	    { 
		isXMLResultSet = true;
	    }
 
	    return isXMLResultSet;
    }

    public boolean beginIsNotXMLResultSetDisplay(ChildDisplayEvent event) throws ModelControlException 
	{
		return !beginIsXMLResultSetDisplay(event);
    }

	public void handleViewSoapResponseRequest(RequestInvocationEvent event)
		throws ServletException, IOException
	{
		// Sends the session connection's last SOAP response message as a download named
		// SoapResponse.xml. The cast requires the session wrapper's connection to be a
		// QBSOAPConnection.
		HttpServletResponse response = this.getRequestContext().getResponse();
		response.setStatus( HttpServletResponse.SC_OK );

		ServletOutputStream os = null;
		// Starts empty, so if fetching the message fails the download is an empty file rather than
		// an error page.
		String responseMessage = "";
		QBConnectionWrap conn = (QBConnectionWrap)getSession().getAttribute("CONNECTION_PROPS");
		try
		{
			// Reads from the session's existing connection, not from a newly built one.
			responseMessage = ((QBSOAPConnection)conn.getConnection()).getResponseMessage();
		}
		catch (RemoteException re)
		{
			Object[] params = new Object[]{getClass().getName(), re};
			String msg = QBWebPlugin.Util.getString("ResultsViewBean.RemoteException_in_ResultsButtonsViewBean__{0}_{1}_2", params); //$NON-NLS-1$
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, re, msg);

			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(re);
			while (exceptions.hasNext()) 
			{ 
				Throwable exc = (Throwable)exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
		}
		catch (MalformedURLException me)
		{
			Object[] params = new Object[]{getClass().getName(), me};
			String msg = QBWebPlugin.Util.getString("ResultsViewBean.MalformedURLException_in_ResultsButtonsViewBean__{0}_{1}_2", params); //$NON-NLS-1$
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, me, msg);

			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(me);
			while (exceptions.hasNext()) 
			{ 
				Throwable exc = (Throwable)exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
		}
		catch (SQLException se)
		{
			Object[] params = new Object[]{getClass().getName(), se};
			String msg = QBWebPlugin.Util.getString("ResultsViewBean.SQLException_in_ResultsButtonsViewBean__{0}_{1}_2", params); //$NON-NLS-1$
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);

			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
			while (exceptions.hasNext()) 
			{ 
				Throwable exc = (Throwable)exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
		}		
		catch (SqlQueryWebServiceFault se)
		{
			// The web service fault is logged under the same message key as SQLException.
			Object[] params = new Object[]{getClass().getName(), se};
			String msg = QBWebPlugin.Util.getString("ResultsViewBean.SQLException_in_ResultsButtonsViewBean__{0}_{1}_2", params); //$NON-NLS-1$
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);

			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
			while (exceptions.hasNext()) 
			{ 
				Throwable exc = (Throwable)exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
		}

		//Set the content to a file download content type
		response.setContentType("APPLICATION/OCTET-STREAM");
		// The octet-stream type and attachment disposition make the browser save the body as a
		// file instead of rendering it.
		response.addHeader( "Content-Disposition", "attachment;filename=SoapResponse.xml" );

		try
		{
			os = response.getOutputStream();
		}
		catch (IOException e)
		{
			Object[] params = new Object[]{getClass().getName(), e};
			String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.IOException_in_handleViewSoapResponse__{0}_{1}_1", params); //$NON-NLS-1$
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
			while (exceptions.hasNext()) 
			{ 
				Throwable exc = (Throwable)exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
		}

		// Writes the message unchanged, then flushes and closes the stream to finish the response.
		os.print(responseMessage);
		os.flush();
		os.close();
	}


	/**
	 * Handle the SaveAsCSV button by re-running the query and sending the results as a CSV download.
     */
	public void handleSaveAsCSVRequest(RequestInvocationEvent event)
		throws ServletException, IOException
	{
		// Writes the column headers, then one exporter chunk per row. A failure on a single row is
		// logged and skipped, while an SQLException stops the row loop. Nothing is written, and
		// the response is left untouched, when the reload fails.
		boolean reloaded = reloadSaveAsQuery();

        if(reloaded)
        {
    		//set the response
            HttpServletResponse response = this.getRequestContext().getResponse();
            response.setStatus( HttpServletResponse.SC_OK );            		

            //set the content to a file download content type
        	response.setContentType("APPLICATION/OCTET-STREAM");
        	response.addHeader( "Content-Disposition", "attachment;filename=Results.csv" );

            PrintWriter writer = null;
            try
            {  
            	writer = response.getWriter(); 
            }
            catch (IOException e)
            {
				Object[] params = new Object[]{getClass().getName(), e};
				String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.IOException_in_handleSaveAsCSVRequest()", params); //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()) 
				{ 
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
            }

            // Reused for the header chunk and then for each row chunk.
            String csvStream = "";
            try
            {
                // Called before the cursor is advanced, so headers precede every row in the file.
                csvStream = csvExporter.exportHeaders(saveAsRS);
                writer.print(csvStream);
            }
            catch(ExportFailedException e)
            {
				Object[] params = new Object[]{getClass().getName(), e};
				String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.ExportFailedException_in_handleSaveAsCSVRequest()", params); //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()) 
				{ 
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
            }
            try
            {
                //write each row of the result set
                while(saveAsRS.next() )
                {
                    try
                    {
                        csvStream = csvExporter.export(saveAsRS);
                        writer.print(csvStream);
                    }
                    catch(ExportFailedException e)
                    {
        				// Only the top exception is logged here, and the loop continues, so the
        				// failed row is left out of the file.
        				Object[] params = new Object[]{getClass().getName(), e};
        				String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.ExportFailedException_in_handleSaveAsCSVRequest()", params); //$NON-NLS-1$
        				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
                    }
                }
                // Reached only when iteration finishes without an SQLException; otherwise the
                // connection is not closed here.
                saveAsConnection.closeConnection();

            }
            catch(SQLException se)
            {
				Object[] params = new Object[]{getClass().getName(), se};
				String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.SQLException_in_handleSaveAsCSVRequest()", params); //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);

				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
				while (exceptions.hasNext()) 
				{ 
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
            }
    
            // Runs even after an SQL failure, so the client receives whatever headers and rows
            // were written.
            writer.flush();
            writer.close();
        }
	}

	/**
	 * Handle the SaveAsXML button by re-running the query and sending the results as an XML
	 * download, or as a zip of XML documents when the query returns a single "xml" column.
	 */
	public void handleSaveAsXMLRequest(RequestInvocationEvent event)
		throws ServletException, IOException
	{
		// Re-runs the query and picks a mode from the result metadata. In zip mode each row's
		// first column becomes its own XML entry; otherwise rows are wrapped in the exporter's
		// header and a closing "</data></resultset>" tail.
		boolean reloaded = reloadSaveAsQuery();

        if(reloaded)
        {
    		HttpServletResponse response = this.getRequestContext().getResponse();
    		response.setStatus( HttpServletResponse.SC_OK );

    		//file download header set-up
    		ServletOutputStream os = null;
    		
    		boolean xmlResults = false;
    	
    		try
    		{
    			// Zip mode needs exactly one column named "xml" in any case. For example, a query
    			// selecting one column aliased XML returns one column "XML", giving true, while a
    			// two-column result gives false. An SQLException leaves the flag false.
    			xmlResults = (saveAsRS.getMetaData().getColumnCount()==1 && saveAsRS.getMetaData().getColumnName(1).equalsIgnoreCase("xml"));
		    } 	    
    		catch(SQLException se)
		    {
		    	Object[] params = new Object[]{getClass().getName(), se};
				String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.SQLException_in_handleSaveAsXMLRequest()", params); //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);

				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
				while (exceptions.hasNext()) 
				{ 
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
		    }

            if(xmlResults)
		    {
		    	// In zip mode the content type is set only after the archive has been written,
		    	// further down.
		    	response.setHeader("Content-Encoding", "x-compress");
		    	response.setHeader("Vary", "Accept-Encoding");
	            response.addHeader("Content-Disposition", "attachment;filename=Results.zip");
		    }
    		else
    		{
		        response.setContentType("APPLICATION/OCTET-STREAM");
		        response.addHeader("Content-Disposition", "attachment;filename=Results.xml");
    		}
		    
		    try
    		{
    			os = response.getOutputStream();
    		}
    		catch (IOException e)
    		{
    			Object[] params = new Object[]{getClass().getName(), e};
    			String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.IOException_in_handleSaveAsXMLRequest()", params); //$NON-NLS-1$
    			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

    			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
    			while (exceptions.hasNext()) 
    			{ 
    				Throwable exc = (Throwable)exceptions.next();
    				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
    			}
		}

			// Both start empty and are filled only in plain mode; xmlStream is reused for each row
			// and for the closing tags.
			String xmlStream = "";
			String xmlHead = "";
			
			if(!xmlResults)
			{
			
			try
    		{
    			xmlStream = xmlExporter.exportHeaders(saveAsRS);
    			// The header text must contain an empty "<data />" element. Everything before it
    			// is kept and an opening data tag is appended so rows can be streamed inside. For
    			// example, "<resultset>…<data /></resultset>" becomes "<resultset>…\t<data>\n".
    			xmlHead = xmlStream.substring(0, xmlStream.indexOf("<data />"));
    			xmlHead += "\t<data>\n";
    			os.print(xmlHead);
    		}
    		catch(ExportFailedException e)
    		{
    			Object[] params = new Object[]{getClass().getName(), e};
    			String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.ExportFailedException_in_handleSaveAsXMLRequest()", params); //$NON-NLS-1$
    			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

    			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
    			while (exceptions.hasNext()) 
    			{ 
    				Throwable exc = (Throwable)exceptions.next();
    				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
    			}
    		}
			
			
		}

    	    
		// Covers both modes. SQLException and ExportFailedException are caught at the end of this
		// block, logged, and execution then continues to the closing tags and stream close.
		try
		{
		    File zipfile = null;
		
		    if(xmlResults)
		    {
		    		
				 ZipOutputStream zip = null;
				
		          try
	 	   {	
                // Temp files get createTempFile names made from these parts, while zip entries get
                // numbered names built from the same base and extension.
                String basefilename = "XMLDocument"; 
	            String xmlFileExt = ".xml"; 
                String zipFileExt = ".zip"; 
 	            // Fixed 1024-byte copy buffer used for each temp file when copying it into the
 	            // archive.
 	            byte[] buf = new byte[1024];

                   
		try
		{
		    ArrayList fileArray = new ArrayList();

		    int i = 0;
                
		    //write each XML document to its own temporary file
		    while(saveAsRS.next())
		    {
                        i++;
                 
                        File temp = File.createTempFile(basefilename, xmlFileExt);
	     		
		        // The files are removed when the JVM exits, not when this request ends.
		        temp.deleteOnExit();
                        
                        BufferedWriter output = new BufferedWriter(new FileWriter(temp));
                        
			output.write(saveAsRS.getObject(1).toString());
		
			fileArray.add(temp);
	     	
			output.close();

		    }

        	    // The connection is closed after all rows are read and before zipping, because the
        	    // archive is built only from the temp files.
        	    saveAsConnection.closeConnection();
            
            	    // This file is never written to; only its name is used, in the content type
            	    // set later.
            	    zipfile = File.createTempFile("Results",zipFileExt);
		
                zipfile.deleteOnExit();

            	    // The archive is written straight to the response stream.
            	    zip = new ZipOutputStream(os);
            	    
            	    String filename =""; 

            	    for(int k = 0; k<fileArray.size(); k++){
				
                	// Entries are numbered from 1 in row order. For example, k = 0 gives
                	// "XMLDocument1.xml" and k = 1 gives "XMLDocument2.xml".
                	filename = basefilename+(k+1)+xmlFileExt;
						    				
					FileInputStream in = new FileInputStream(((File)fileArray.get(k)).getPath());
                
					zip.putNextEntry(new ZipEntry(filename)); 
	         			
	         	int len; 
					
				// Copies in chunks of at most buf.length bytes until read returns -1 at end of
				// file.
				while ((len = in.read(buf)) > 0) {
				    zip.write(buf, 0, len); 
				}
                
				in.close(); 
                		
				zip.closeEntry(); 
               
            	   }
                	
            	   // Stored as the archive-level comment, which is written when the zip is closed.
            	   zip.setComment("BrabeLia generated zip file...");
            
            	   // Closing the ZipOutputStream writes the central directory and also closes the
            	   // underlying response stream.
            	   zip.close(); 

		}
		catch(IOException e)
		{	
	    	Object[] params = new Object[]{getClass().getName(), e};
			String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.IOException_in_handleSaveAsXMLRequest()",params); //$NON-NLS-1$
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
            
			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
			while (exceptions.hasNext()) 
			{ 
				Throwable exc = (Throwable)exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
			// The IOException is wrapped and caught by the enclosing catch of Exception, which
			// logs it again and throws a new ExportFailedException that the outermost catch logs a
			// third time.
			throw new ExportFailedException(msg);
		}

	}
	catch(Exception e)
	{
		Object[] params = new Object[]{getClass().getName(), e};
		String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.Error_trying_to_export_results_in_xml_format_to_a_zip_file", params); //$NON-NLS-1$
		QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

		Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
		while (exceptions.hasNext()) 
		{ 
			Throwable exc = (Throwable)exceptions.next();
			QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
		}

		// Skips the content type and flush below; the outermost ExportFailedException catch logs
		// it, and the method then goes on to its final flush and close.
		throw new ExportFailedException(msg);
	}
		    	    
            // Set only after the zip body is written; zipfile is non-null here because reaching
            // this line means the zip block completed.
            response.setContentType("application/x-zip-compressed; name=\"" + zipfile.getName() + '"');
	
	    os.flush() ;
	
	    os.close() ;
	}
	else
	{
            //write each row of the result set
            while(saveAsRS.next() )
            {
                // In this branch xmlResults is always false, so rows are exported in plain mode
                // inside the opened data element.
                xmlStream = xmlExporter.exportRow(saveAsRS, xmlResults);
                os.print(xmlStream);
            }
            // Reached only when every row was read; an SQLException jumps to the catch below
            // first.
            saveAsConnection.closeConnection();
        }
}
catch(SQLException se)
{
	Object[] params = new Object[]{getClass().getName(), se};
	String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.Error_trying_to_export_results_in_xml_format_to_a_zip_file", params); //$NON-NLS-1$
	QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
	
	Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
	while (exceptions.hasNext()) 
	{ 
		Throwable exc = (Throwable)exceptions.next();
		QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
	}
}
catch(ExportFailedException e)
{
	Object[] params = new Object[]{getClass().getName(), e};
	String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.ExportFailedException_in_handleSaveAsXMLRequest()", params); //$NON-NLS-1$
	QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
    
	Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
	while (exceptions.hasNext()) 
	{ 
		Throwable exc = (Throwable)exceptions.next();
		QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
	}

}

// Closes the data and resultset elements opened by the header step. Example output: header,
// "\t<data>\n", rows, "\t</data>\n</resultset>".
if(!xmlResults)
{
			
xmlStream ="\t</data>\n</resultset>";

 os.print(xmlStream);

} 

 // Ends the plain XML download; in zip mode the stream was already closed with the archive.
 os.flush();

 os.close();
 
 }

 }

	/**
     * Handle the Debuginfo button by sending the debug information of the working query as a jar download.
	 */
	public void handleDebuginfoRequest(RequestInvocationEvent event)
		throws ServletException, IOException
	{
		// Sends a zip named DebugInfo.jar built from the session connection's debug map.
		// DebugLog.txt, QueryPlan.xml and Annotations.txt are added only when their value exists,
		// and SQLInfo.txt whenever the map is non-null. Nothing happens when there is no working
		// query, and a null map gives an archive with no entries.
		WorkingQuery wq = getWorkingQuery();

		if (wq != null)
		{
			HttpServletResponse response = this.getRequestContext().getResponse();
			response.setStatus( HttpServletResponse.SC_OK );
			//file download header set-up
			ServletOutputStream os = null;
			
			response.setHeader("Content-Encoding", "x-compress");
			response.setHeader("Vary", "Accept-Encoding");
	        response.addHeader("Content-Disposition", "attachment;filename=DebugInfo.jar");
	        try
	        {
	            os = response.getOutputStream();
	        }
	        catch (IOException e)
	        {
	        	Object[] params = new Object[]{getClass().getName(), e};
				String msg = QBWebPlugin.Util.getString("ResultsButtonsViewBean.IOException_in_handleDebugInfoRequest()__{0}_{1}_1", params); //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
	
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()) 
				{ 
					Throwable exc = (Throwable)exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
				}
			}
		
	        QBConnectionWrap conn = getConnection();
			// Keys read below: "DEBUG" (String), "QUERYPLAN" (String) and "ANNOTATIONS" (a
			// Collection of Annotation).
			Map debugInfo = conn.getDebugInfo();
			
		   	File zipfile = null; 
		    // Created and marked for deletion at JVM exit, but never written; the archive goes
		    // straight to the response.
		    zipfile = File.createTempFile("DebugInfo",".jar");
		    zipfile.deleteOnExit();
			ZipOutputStream zip = new ZipOutputStream(os);

			if(debugInfo != null)
			{
                String debugLog = (String)debugInfo.get("DEBUG");
                
                
                if(debugLog != null)
				{
				    zip.putNextEntry(new ZipEntry("debugInfo/DebugLog.txt")); 	
				    zip.write(debugLog.getBytes(), 0, debugLog.length());				
				}
				
				zip.closeEntry();
				
                String queryText = (String)debugInfo.get("QUERYPLAN");
                
				// No closeEntry precedes the next putNextEntry calls, which is allowed because
				// putNextEntry closes any active entry first.
				if( queryText != null)
				{
				    zip.putNextEntry(new ZipEntry("debugInfo/QueryPlan.xml")); 					
				    zip.write(queryText.getBytes(), 0, queryText.length());				
				}
				
				Collection annotations = (Collection)debugInfo.get("ANNOTATIONS");

				if(annotations != null)
				{
					zip.putNextEntry(new ZipEntry("debugInfo/Annotations.txt"));
					Iterator annIter = annotations.iterator();
	
					while(annIter.hasNext())
					{
						Annotation annotation = (Annotation)annIter.next();
	
						// Each annotation block is a separator line followed by Severity, Category
						// and Annotation lines, plus a Resolution line only when one is set. For
						// example: "Severity: 2", "Category: …", "Annotation: …".
						zip.write(BREAKLINE.getBytes(), 0, BREAKLINE.length());
						zip.write(NEWLINE.getBytes(), 0, NEWLINE.length());
						zip.write(SEVERITY.getBytes(), 0, SEVERITY.length());
						// The integer severity is written as decimal text.
						zip.write(Integer.toString(annotation.getSeverity()).getBytes(), 0, Integer.toString(annotation.getSeverity()).length());
						zip.write(NEWLINE.getBytes(), 0, NEWLINE.length());
						zip.write(CATEGORY.getBytes(), 0, CATEGORY.length());
						zip.write(annotation.getCategory().getBytes(), 0, annotation.getCategory().length());
						zip.write(NEWLINE.getBytes(), 0, NEWLINE.length());
						zip.write(ANNOTATION.getBytes(), 0, ANNOTATION.length());
						zip.write(annotation.getAnnotation().getBytes(), 0, annotation.getAnnotation().length());
						zip.write(NEWLINE.getBytes(), 0, NEWLINE.length());
	
						if(annotation.getResolution() != null)
						{
							zip.write(RESOLUTION.getBytes(), 0, RESOLUTION.length());
							zip.write(annotation.getResolution().getBytes(), 0, annotation.getResolution().length());
							zip.write(NEWLINE.getBytes(), 0, NEWLINE.length());
						}
					}
				}
				
				// Always added when the debug map exists: an SQL line and a Userid line, then one
				// "Server Messages: " line for each value in the messages map.
				zip.putNextEntry(new ZipEntry("debugInfo/SQLInfo.txt"));
				
				// May be absent, in which case SQLInfo.txt holds only the SQL and Userid lines.
				Messages messages = (Messages)this.getSession().getAttribute("MESSAGES");
				zip.write(SQL.getBytes(), 0, SQL.length());
				zip.write(wq.getSqlString().getBytes(), 0, wq.getSqlString().length());
				zip.write(NEWLINE.getBytes(), 0, NEWLINE.length());
				zip.write(USERID.getBytes(), 0, USERID.length());
				zip.write(conn.getConnProperties().getUserid().getBytes(), 0, conn.getConnProperties().getUserid().length());
				zip.write(NEWLINE.getBytes(), 0, NEWLINE.length());

				if (messages !=null)
				{
				    Iterator messIter = messages.getMessageArray().values().iterator();
	
				    while(messIter.hasNext())
			        {
				        String messageText = (String)messIter.next();
				        zip.write(SERVER_MESSAGES.getBytes(), 0, SERVER_MESSAGES.length());
				        zip.write(messageText.getBytes(), 0, messageText.length());
						zip.write(NEWLINE.getBytes(), 0, NEWLINE.length());
				    }
				}
			}
			
			// Closes the last open entry, then close finishes the archive before the stream is
			// flushed and closed.
			zip.closeEntry() ;
			zip.close();
			os.flush();
			os.close();
		}
	}

    // Cached child view classes, loaded on first registration
    static Class buttonClass;

    /**
     * These class caches are static, so they are shared by all instances and filled on the first
     * registration.
     */
    static Class hiddenFieldClass;

    static Class staticTextFieldClass;


	/**
	 * Loads a class by name, rethrowing a ClassNotFoundException as a NoClassDefFoundError.
	 *
	 * @param className the fully qualified class name
	 *
	 * @return Class
	 */
    static Class classForName(String className)
    {
        // Turns a missing class into an unchecked NoClassDefFoundError so registerChildren needs
        // no checked-exception handling.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
