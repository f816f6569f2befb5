/*
 * Shows the page that stands between submitting a query and seeing its results, and lets the user
 * cancel the running query. acceptRequest marks the session when the request's action parameter is
 * submit or resubmit. beginDisplay renders this page only while that mark exists; otherwise it
 * forwards straight to ResultsViewBean. The cancel handler works on the session's connection
 * wrapper, working query and message log, then switches this bean to the cancel page and
 * redisplays it.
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
import com.iplanet.jato.view.html.Button;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.TextField;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.core.util.StringUtil;
import com.brabelia.qbweb.api.Messages;
import com.brabelia.qbweb.api.WorkingQuery;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.core.runtime.IStatus;

public class ResultsMessageViewBean extends ViewBeanBase {

    //--------------------------------------------------------------------------
    /**
     * Childs of this ViewBean
     */
    public static final String CHILD_CANCEL = "Cancel";
    public static final String CHILD_MESSAGE = "message"; 

    //--------------------------------------------------------------------------
    /**
     * PAGE_NAME of the JSP file
     */
    public static final String PAGE_NAME = "ResultsMessage";
    /**
     * The constructor installs the default URL; the cancel handler replaces it with the cancel
     * URL.
     */
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/resultsmessage.jsp";
    public static final String CANCEL_QUERY_DISPLAY_URL = "/com/brabelia/qbweb/module/cancelmessage.jsp";
    public static final String NO_RESULTS_DISPLAY_URL = "/com/brabelia/qbweb/module/noresultsmessage.htm";
   
    public ResultsMessageViewBean() {
        this(PAGE_NAME);
    }

    public ResultsMessageViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_CANCEL, Button.class);
        registerChild(CHILD_MESSAGE, TextField.class);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_CANCEL)) {
            Button child = new Button(this,CHILD_CANCEL, CHILD_CANCEL);
            return child;
        }else if (name.equals(CHILD_MESSAGE)) {
            // Built as a HiddenField, which carries the cancel outcome back in the page: either
            // "SUCCESS" or a stack trace.
            HiddenField child = new HiddenField(this,CHILD_MESSAGE, "");
            return child;
        }        
        // Any name not registered above is rejected with an exception instead of returning null.
        throw new IllegalArgumentException("Invalid child name \"" + name + "\"");
    }

    
    public Object acceptRequest(HttpServletRequest request) {
        Object object = super.acceptRequest(request);
        String action = this.getRequestContext().getRequest().getParameter("action");
        // Only the submit and resubmit actions set the flag; other requests leave any earlier flag
        // in place.
        if (action != null && (action.equals("submit") || action.equals("resubmit"))) {
            // isQuerySubmitted tests only that this attribute exists, so the Boolean's value has
            // no effect on the outcome.
            this.getSession().setAttribute("QUERY_SUBMITTED", new Boolean("true)")); 
        }
        
        return object;
    }
   
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // With the flag present this override returns without further work, so the page renders.
        // Without the flag, control passes to the results bean below.
        if ( isQuerySubmitted()) return;
    
        try {
        
            ViewBean resultsViewBean = getRequestContext().getViewBeanManager().getViewBean(ResultsViewBean.class.getName());
            resultsViewBean.forwardTo(getRequestContext());   // forward to the results and messages tab with updatecount set     
            // After forwarding, CompleteRequestException tells the framework the response is
            // finished, so this bean's own page is not rendered on top of it.
            throw new CompleteRequestException();
        } catch (ClassNotFoundException e) {
            //Raise a ModelControlException with a nice message
            throw new ModelControlException(QBWebPlugin.Util.getString("ResultsViewBean.Unable_to_get_the_UpdateCountResults_Viewbean_from_the_ViewBeanManager"));//$NON-NLS-1$        		
        }
    }

    // Cancel the current query
    public void handleCancelRequest(RequestInvocationEvent event) throws IOException, ServletException {

        // cancel the current query
        QBConnectionWrap cw = (QBConnectionWrap) getSession().getAttribute("CONNECTION_PROPS");
        try {
            // The wrapper comes from the CONNECTION_PROPS session attribute; an SQLException from
            // the cancel is handled in the catch block below.
            cw.cancelCurrentQuery();
            
            WorkingQuery workingQuery = this.getWorkingQuery();
            if ( workingQuery != null ) {
                // getWorkingQuery never returns null, so this branch always runs. Clearing the
                // result set and setting the update count to -1 leave the query with nothing to
                // display.
                workingQuery.setRs(null);
                workingQuery.setUpdateCount(-1);
            }            
            setDisplayFieldValue(ResultsMessageViewBean.CHILD_MESSAGE,"SUCCESS"); //$NON-NLS-1$
        } catch (SQLException sqle) {

            //Something is wrong, log a nice exception message and the stack trace.                    
            Object[] params = new Object[] {this.getClass().getName(), sqle };
            final String msg = QBWebPlugin.Util.getString("QueryEditViewBean.Exception_running_query", params);//$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,sqle, msg);                 
            
        	// The hidden field receives only the top exception's trace. The display buffer also
        	// appends each child exception's trace after a newline and goes to the session through
        	// setMessage.
        	setDisplayFieldValue(ResultsMessageViewBean.CHILD_MESSAGE, StringUtil.getStackTrace(sqle));        	
        	Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(sqle);
        	StringBuffer display = new StringBuffer(StringUtil.getStackTrace(sqle));
        	while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);;
            	display.append("\n");
                display.append(StringUtil.getStackTrace(exc));
            }
        	
            Messages messages = (Messages) getSession().getAttribute("MESSAGES");            
            WorkingQuery workingQuery = this.getWorkingQuery();
            long startTime = workingQuery.getTimeSubmitted();
            String sqlName = workingQuery.getName();
            String requestID = cw.getRequestID();
            // Two entries go into the session's message log, each prefixed with the query name and
            // the connection's request ID. The first is stamped with the query's submit time; the
            // second is stamped with the current time and carries the exception text.
            messages.addMessage("[" + QueryEditViewBean.formatDate(new Timestamp(startTime)) + "] " +
            		   			sqlName +":" +
            		   			requestID +
            		   			"SQL Submitted to Server");
            		   				
            messages.addMessage("[" + QueryEditViewBean.formatDate(new Timestamp(new Date().getTime())) + "] " + 
			   					sqlName +":" +
	   				   			requestID +
	   				            sqle.toString());
            getSession().setAttribute("MESSAGES", messages);
            setMessage(display.toString(),"SQL Exception");            
        }
        // Reached after success and failure alike: the session's query mode returns to NEW, and
        // the cancel page replaces the default page for this bean.
        getSession().setAttribute("QUERY_MODE","NEW"); // it has been cancelled
        this.setDefaultDisplayURL(ResultsMessageViewBean.CANCEL_QUERY_DISPLAY_URL);
        this.forwardTo(getRequestContext());
    }    
    
    // allow the user to pass in a exception message to be displayed.
    public void setMessage(String message, String title) {
        // Stored in the session rather than on the bean, so the message and title outlive this
        // request.
        this.getSession().setAttribute("EXCEPTION_MESSAGE",message);
        this.getSession().setAttribute("EXCEPTION_TITLE",title);
    }
    
    // Does the connection type allow CANCEL functionality
    public boolean beginIsJDBCDisplay(ChildDisplayEvent event) throws ModelControlException {
        Object connectionType = getSession().getAttribute("CONNECTION_TYPE");
        // Matches "JDBC" exactly and case-sensitively; CONNECTION_TYPE must already be set in the
        // session for this check to work.
        return connectionType.equals("JDBC");
    }

    /**
     * Get the working query
     * @return the working query; a new one if no query exists
     */
    public WorkingQuery getWorkingQuery() {
        // When the session holds no query, a new one is returned but not stored in the session, so
        // changes made to it are not kept.
        WorkingQuery workingQuery = (WorkingQuery)getSession().getAttribute("WORKING_QUERY");
        if ( workingQuery == null ) {
            workingQuery = new WorkingQuery();
        }
        return workingQuery;
    }
    
    private boolean isQuerySubmitted() {
        Boolean isQuerySubmitted = (Boolean)getSession().getAttribute("QUERY_SUBMITTED"); 
        if (isQuerySubmitted != null) {
            return true;
        }
        return false;
    }
}
