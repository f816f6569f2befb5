/*
 * Backs the two buttons of the query plan page. The "Save Plan As XML" handler sends the plan text
 * of the session's connection as a file download. The "Update" handler clears the cached plan tree
 * state in the session, fetches the plan again and redisplays the page. Both handlers read the
 * connection from the session attribute "CONNECTION_PROPS". Connection failures are logged
 * together with each child exception and are not rethrown, so both requests still finish.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.Button;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceFault;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IStatus;

public class QueryPlanButtonsViewBean extends ViewBeanBase {
    /**
     * Used as the view bean name by the no-argument constructor.
     */
    public static final String PAGE_NAME = "QueryPlanButtons";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/queryplanbuttons.jsp";

    /**
     * Handler methods follow these child names, as in handleSaveAsXMLRequest and
     * handleUpdateRequest, so renaming a child means renaming its handler too.
     */
    public static final String CHILD_SAVEAS_XML = "SaveAsXML";
    public static final String CHILD_UPDATE = "Update";

    public QueryPlanButtonsViewBean() {
        this(PAGE_NAME);
    }

    /**
     * Registers the children right after setting the display URL, so createChild can be asked for
     * either button later.
     */
    public QueryPlanButtonsViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Each name registered here must also be accepted by createChild, or building that child
     * throws IllegalArgumentException.
     */
    protected void registerChildren() {
        registerChild(CHILD_SAVEAS_XML, Button.class);
        registerChild(CHILD_UPDATE, Button.class);
    }

    /**
     * Builds a button on request and gives it its visible label; any other name is rejected with
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_SAVEAS_XML)) {
            Button child = new Button(this, CHILD_SAVEAS_XML, "Save Plan As XML");
            return child;
        }
        else if (name.equals(CHILD_UPDATE)) {
            Button child = new Button(this, CHILD_UPDATE, "Update");
            return child;
        }
        throw new IllegalArgumentException("Invalid child name \"" + name + "\"");
    }

    /**
     * True only when the history and working query attributes are both set and CONNECTION_TYPE
     * equals "JDBC". The && chain stops at the first failed test, so the equals call runs only
     * after both null checks have passed. Here "JDBC" is compared case-sensitively, while
     * QueryPlanFrameViewBean ignores case.
     */
    public boolean beginIsQueryPlanDisplay(ChildDisplayEvent event) throws ModelControlException {
        if (getSession().getAttribute("QUERY_HISTORY") != null &&
            getSession().getAttribute("WORKING_QUERY") != null &&
            getSession().getAttribute("CONNECTION_TYPE").equals("JDBC")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean beginIsNotQueryPlanDisplay(ChildDisplayEvent event) throws ModelControlException {
        // The exact complement of beginIsQueryPlanDisplay, so the page shows one of its two
        // alternatives and never both.
        return !beginIsQueryPlanDisplay(event);
    }

    /**
     * Fetches the plan text, sets download headers and writes the text as the entire response.
     * There is no forwardTo here, so the browser receives only the file and the page stays as it
     * was.
     */
    public void handleSaveAsXMLRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        QBConnectionWrap conn = (QBConnectionWrap) getSession().getAttribute("CONNECTION_PROPS");
        // Starts as "" so that a failed fetch still sends a download, just an empty one.
        String qpXML = "";

        try {
            // Each of the four catch blocks below logs the exception and then every child
            // exception under the same message.
            qpXML = conn.getQueryPlanText();
        } catch(SqlQueryWebServiceFault e) {
            Object[] params = new Object[] {this.getClass().getName(), e};
            String msg = "SqlQueryWebServiceFault in handleSaveAsXMLRequest()";
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

            //log any children, if any
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(e);
            // A single fault can produce several log entries: one for the exception and one for
            // each child the utility returns.
            while(children.hasNext()) {
                Throwable t = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, t, msg);
            }
        } catch(RemoteException e) {
            Object[] params = new Object[] {this.getClass().getName(), e};
            String msg = "RemoteException in handleSaveAsXMLRequest()";
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

            //log any children, if any
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while(children.hasNext()) {
                Throwable t = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, t, msg);
            }
        } catch(MalformedURLException e) {
            Object[] params = new Object[] {this.getClass().getName(), e};
            String msg = "MalformedURLException in handleSaveAsXMLRequest()";
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

            //log any children, if any
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while(children.hasNext()) {
                Throwable t = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, t, msg);
            }
        } catch(SQLException e) {
            Object[] params = new Object[] {this.getClass().getName(), e};
            String msg = "SQLException in handleSaveAsXMLRequest()";
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

            //log any children, if any
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while(children.hasNext()) {
                Throwable t = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, t, msg);
            }
        }

        HttpServletResponse response = getRequestContext().getResponse();
        // Status 200 with an octet-stream type and an attachment disposition makes the browser
        // save the body as PlanXML.xml rather than display it.
        response.setStatus( HttpServletResponse.SC_OK );
        response.setContentType ("APPLICATION/OCTET-STREAM");
        response.addHeader("Content-Disposition","attachment;filename=PlanXML.xml");

        PrintWriter writer = null;

        try {
            writer = response.getWriter();
        } catch(IOException e) {
            Object[] params = new Object[] {this.getClass().getName(), e};
            // Unlike the fixed messages above, this message text is looked up in the plugin's
            // string resources by key, with the class name and the exception as arguments.
            String msg = QBWebPlugin.Util.getString("QueryPlanButtonsViewBean.IOException_in_handleSaveAsTextRequest()", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);

            //log any children, if any
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while(children.hasNext()) {
                Throwable t = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, t, msg);
            }
        }

        // Flushing and closing the writer finishes the response body.
        writer.print(qpXML);
        writer.flush();
        writer.close();
    }

    /**
     * Clears the session state built from the previous plan, stores the freshly fetched plan and
     * its text, then forwards back to this page so the tree views rebuild.
     */
    public void handleUpdateRequest(RequestInvocationEvent event)
        throws ServletException, IOException
    {
        //Use new Query Plan to update name/value tree
        getSession().removeAttribute("QUERY_PLAN_MODEL");
        // Removing the cached models and the selection makes QueryPlanPropTreeView and the plan
        // tree build new models on the next display, instead of showing the old plan.
        getSession().removeAttribute("selectedNodeName");
        getSession().removeAttribute("QUERY_PLAN_PROPS_MODEL");
        getSession().removeAttribute("QUERY_PLAN_SELECTED_UUID");

        //Fetch the query plan through the session's connection
        QBConnectionWrap connectionWrap =
            (QBConnectionWrap)this.getSession().getAttribute("CONNECTION_PROPS");

        try {
            // If getQueryPlan throws, QUERY_PLAN_XML is not updated either, and the attributes
            // removed above stay removed.
            this.getSession().setAttribute("QUERY_PLAN", connectionWrap.getQueryPlan());
            this.getSession().setAttribute("QUERY_PLAN_XML", connectionWrap.getQueryPlanText());
        } catch(SqlQueryWebServiceFault err) {
            // Only the exception is passed as a message argument here, unlike the save handler,
            // which also passes the class name.
            Object[] params = new Object[] {err};
            String msg = QBWebPlugin.Util.getString("QueryPlanButtonsViewBean.SqlQueryWebServiceFault_in_handleUpdateRequest()", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, err, msg);

            //log any children, if any
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(err);
            while(children.hasNext()) {
                Throwable t = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, t, msg);
            }
        } catch(RemoteException err) {
            Object[] params = new Object[] {err};
            String msg = QBWebPlugin.Util.getString("QueryPlanButtonsViewBean.RemoteException_in_handleUpdateRequest()", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, err, msg);

            //log any children, if any
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(err);
            while(children.hasNext()) {
                Throwable t = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, t, msg);
            }
        } catch(MalformedURLException err) {
            Object[] params = new Object[] {err};
            String msg = QBWebPlugin.Util.getString("QueryPlanButtonsViewBean.MalformedURLException_in_handleUpdateRequest()", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, err, msg);

            //log any children, if any
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(err);
            while(children.hasNext()) {
                Throwable t = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, t, msg);
            }
        } catch(SQLException err) {
            Object[] params = new Object[] {err};
            String msg = QBWebPlugin.Util.getString("QueryPlanButtonsViewBean.SQLException_in_handleUpdateRequest()", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, err, msg);

            //log any children, if any
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(err);
            while(children.hasNext()) {
                Throwable t = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, t, msg);
            }
        }

        // Runs whether or not the fetch worked, so the page always redisplays, possibly with the
        // plan state cleared.
        forwardTo(getRequestContext());
    }
}
