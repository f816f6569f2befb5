/*
 * Builds the title bar of the web query tool on the JATO view framework, filling its fields from
 * session state and answering clicks on its links. The constructor names the default page and
 * registers each child name with its field class, and the framework later calls createChild to
 * build each field from the connection properties and build info held in the session. Some
 * handlers switch the display page and record it under ACTIVE_PAGE. Others put a script into the
 * onload field before forwarding back, and one streams the query history as an XML download. The
 * begin methods read ACTIVE_PAGE to decide which page and tab sections are shown.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.internal.core.xml.JdomHelper;
import com.brabelia.qbweb.api.QueryHistory;
import com.brabelia.qbweb.api.QueryModel;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;
import com.brabelia.qbweb.resources.SystemInfoHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class TitleViewBean extends ViewBeanBase {
    /**
     * Reloaded from the CONNECTION_PROPS session attribute at the start of every createChild call,
     * so it reflects the session as of the last child built rather than as of construction.
     */
    QBConnectionWrap connectionWrap;

    public static final String PAGE_NAME = "Title";
    /**
     * Page shown unless a handler replaces it before forwarding.
     */
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/title.jsp";

    /**
     * Display targets that the logoff, sqlquery and sqlhistory handlers switch to before
     * forwarding.
     */
    public static final String LOGIN_DISPLAY_URL = "/com/brabelia/qbweb/module/login.jsp";
    public static final String FILE_OPEN_URL = "/com/brabelia/qbweb/module/fileopen.jsp";
    public static final String MAIN_DISPLAY_URL = "/com/brabelia/qbweb/module/mainframe.jsp";
    public static final String HISTORY_DISPLAY_URL = "/com/brabelia/qbweb/module/historyframe.jsp";

    /**
     * Child names: each one that is built must have both a registerChild call and a branch in
     * createChild, or createChild throws for it.
     */
    public static final String CHILD_WELCOME = "welcome";
    public static final String CHILD_CONNECTNAME = "connName";
    public static final String CHILD_USERID = "userid";
    public static final String CHILD_LOGOFF = "logoff";
    public static final String CHILD_HELP = "help";
    public static final String CHILD_OPEN_QUERIES = "openQueries";
    public static final String CHILD_SAVE_QUERIES = "saveQueries";
    public static final String CHILD_URL = "url";
    public static final String CHILD_VDBNAME = "vdbName";
    public static final String CHILD_VERSION = "version";
    public static final String CHILD_SAVE_VERSION = "saveVDBVersion";
    public static final String CHILD_ADD_PROPS = "addprops";
    public static final String CHILD_CONN_TYPE = "conntype";
    public static final String CHILD_SQL_QUERY = "sqlquery";
    public static final String CHILD_SQL_HISTORY = "sqlhistory";
    public static final String CHILD_RELEASE="release";
    /**
     * Starts with no value; the about and open-queries handlers fill it with a script that runs
     * when the page reloads.
     */
    public static final String CHILD_ONLOADSCRIPT = "onload";

    public static final String CHILD_ABOUT = "about";


    public TitleViewBean() {
        this(PAGE_NAME);
    }

    /**
     * Only registers child names with their types; no child objects exist yet, since the framework
     * asks createChild for each one when it needs it.
     */
    public TitleViewBean(String name) {
        super(name);


        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * The names registered here must match the branches in createChild, because an unmatched name
     * is rejected there.
     */
    protected void registerChildren() {

        registerChild(CHILD_WELCOME, StaticTextField.class);
        registerChild(CHILD_RELEASE, HiddenField.class);
        registerChild(CHILD_CONNECTNAME, HiddenField.class);
        registerChild(CHILD_LOGOFF, HREF.class);
        registerChild(CHILD_OPEN_QUERIES, HREF.class);
        registerChild(CHILD_SAVE_QUERIES, HREF.class);
        registerChild(CHILD_HELP, HREF.class);
        registerChild(CHILD_USERID, HiddenField.class);
        registerChild(CHILD_URL, HiddenField.class);
        registerChild(CHILD_VDBNAME, HiddenField.class);
        registerChild(CHILD_VERSION, HiddenField.class);
        registerChild(CHILD_SAVE_VERSION, HiddenField.class);
        registerChild(CHILD_ADD_PROPS, HiddenField.class);
        registerChild(CHILD_CONN_TYPE, HiddenField.class);
        registerChild(CHILD_SQL_QUERY, HREF.class);
        registerChild(CHILD_SQL_HISTORY, HREF.class);

        registerChild(CHILD_ONLOADSCRIPT, StaticTextField.class );

        registerChild(CHILD_ABOUT, HREF.class);

    }

    /**
     * Builds one child per call, chosen by name. Every call first reloads the connection wrapper
     * and makes sure build info is in the session, so the release field has a source even when
     * nothing was stored under BUILD_INFO. Most hidden fields copy one value from the connection
     * properties, while the HREF children and the onload text start with no value.
     */
    protected View createChild(String name) {
        connectionWrap = (QBConnectionWrap) getSession().getAttribute("CONNECTION_PROPS");
        SystemInfoHelper info = (SystemInfoHelper) getSession().getAttribute("BUILD_INFO");
        // Created once and cached under BUILD_INFO, so later calls in the same session reuse the
        // same helper.
        if (info == null) {
            info = new SystemInfoHelper();
            getSession().setAttribute("BUILD_INFO", info);
        }

        if( name.equals( CHILD_WELCOME ) ) {
            // For a user id of "ann", the field shows "Welcome ann".
            StaticTextField child = new StaticTextField(this, CHILD_WELCOME,"Welcome "+connectionWrap.getConnProperties().getUserid());
            return child;
        } else if( name.equals( CHILD_RELEASE ) ) {
            HiddenField child = new HiddenField(this, CHILD_RELEASE, info.getRelease());
            return child;
        } else if( name.equals( CHILD_LOGOFF ) ) {
            HREF child = new HREF(this, CHILD_LOGOFF, null);
            return child;
        } else if( name.equals( CHILD_HELP ) ) {
            HREF child = new HREF(this, CHILD_HELP, null);
            return child;
        } else if( name.equals( CHILD_OPEN_QUERIES ) ) {
            HREF child = new HREF(this, CHILD_OPEN_QUERIES, null);
            return child;
        } else if( name.equals( CHILD_SAVE_QUERIES ) ) {
            HREF child = new HREF(this, CHILD_SAVE_QUERIES, null);
            return child;
        } else if( name.equals( CHILD_CONNECTNAME ) ) {
            HiddenField child = new HiddenField(this, CHILD_CONNECTNAME, connectionWrap.getConnProperties().getConnectName());
            return child;
        } else if( name.equals( CHILD_USERID ) ) {
            HiddenField child = new HiddenField(this, CHILD_USERID, connectionWrap.getConnProperties().getUserid());
            return child;
        } else if( name.equals( CHILD_URL ) ) {
            HiddenField child = new HiddenField(this, CHILD_URL, connectionWrap.getConnProperties().getSystem());
            return child;
        } else if( name.equals( CHILD_VDBNAME ) ) {
            HiddenField child = new HiddenField(this, CHILD_VDBNAME, connectionWrap.getConnProperties().getDbName());
            return child;
        } else if( name.equals( CHILD_ADD_PROPS ) ) {
            HiddenField child = new HiddenField(this, CHILD_ADD_PROPS, connectionWrap.getConnProperties().getAddProperties());
            return child;
        } else if( name.equals( CHILD_CONN_TYPE ) ) {
            // Taken from the session rather than the connection properties; if nothing is stored
            // under CONNECTION_TYPE, the field is given null.
            String connType = (String)getSession().getAttribute("CONNECTION_TYPE");
            HiddenField child = new HiddenField(this, CHILD_CONN_TYPE, connType);
            return child;
        } else if( name.equals( CHILD_VERSION ) ) {

            // A null or "0" version is replaced with the empty string through setDbVersion before
            // the field reads it back. For example, a stored "0" renders as an empty field, while
            // "3" passes through unchanged.
            if (connectionWrap.getConnProperties().getDbVersion() == null ||
                connectionWrap.getConnProperties().getDbVersion().equals("0")) {
                connectionWrap.getConnProperties().setDbVersion("");
            }
            HiddenField child = new HiddenField(this, CHILD_VERSION, connectionWrap.getConnProperties().getDbVersion());
            return child;
        } else if( name.equals( CHILD_SAVE_VERSION ) ) {
            // Copied straight from the VDB_SPECIFIED session attribute.
            String saveVersion = (String)getSession().getAttribute("VDB_SPECIFIED");
            HiddenField child = new HiddenField(this, CHILD_SAVE_VERSION, saveVersion);
            return child;
        } else if( name.equals( CHILD_SQL_QUERY ) ) {
            HREF child = new HREF(this, CHILD_SQL_QUERY, null);
            return child;
        } else if( name.equals( CHILD_SQL_HISTORY ) ) {
               HREF child = new HREF(this, CHILD_SQL_HISTORY, null);
               return child;
        } else if( name.equals( CHILD_ONLOADSCRIPT ) ) {
             StaticTextField child = new StaticTextField(this, CHILD_ONLOADSCRIPT, null);
             return child;

        } else if( name.equals( CHILD_ABOUT ) ) {
            HREF child = new HREF(this, CHILD_ABOUT, null);
            return child;
        }
        else {
            // Any name without a branch above is rejected here, including a registered name that
            // has no matching branch.
            throw new IllegalArgumentException("Invalid child name \"" + name + "\"");
        }

    }

    /**
     * True only when ACTIVE_PAGE equals "MAIN_PAGE" exactly; the comparison is case-sensitive,
     * unlike beginIsMainTabDisplay, and ACTIVE_PAGE must already be set in the session.
     */
    public boolean beginIsMainPageDisplay(ChildDisplayEvent event) throws ModelControlException {
        String page = (String) getSession().getAttribute("ACTIVE_PAGE");
        if (page.equals("MAIN_PAGE")) {
            return true;
        }
        return false;
    }

    /**
     * The case-sensitive counterpart of beginIsMainPageDisplay for "HISTORY_PAGE".
     */
    public boolean beginIsHistoryPageDisplay(ChildDisplayEvent event) throws ModelControlException {
        String page = (String) getSession().getAttribute("ACTIVE_PAGE");
        if (page.equals("HISTORY_PAGE")) {
            return true;
        }
        return false;
    }

    public void handleLogoffRequest(RequestInvocationEvent event)
    throws ModelControlException {

        // The session is discarded before forwarding, so the login page starts with no connection,
        // history or active page; the display URL is switched to the login page first.
        getSession().invalidate();
        setDefaultDisplayURL(LOGIN_DISPLAY_URL);        forwardTo(getRequestContext());
        return;
    }

    public void handleAboutRequest(RequestInvocationEvent arg0) throws ModelControlException {

        // The title page is shown again, and its onload script calls modelesswin with "About", 350
        // and 225 once it loads.
        setDisplayFieldValue(CHILD_ONLOADSCRIPT, "javascript:modelesswin('About',350,225)");
        forwardTo(getRequestContext());
    }

    /**
     * Sends every query in the session history as an attachment named History.xml instead of
     * rendering a page, so it never calls forwardTo. Each history entry becomes a query element
     * whose text is the SQL and whose name attribute is the query name.
     */
    public void handleSaveQueriesRequest(RequestInvocationEvent arg0) throws ModelControlException {

        // Status and headers are set before the writer is fetched and written, because they must
        // reach the client ahead of the body.
        HttpServletResponse response = getRequestContext().getResponse();
        response.setStatus(HttpServletResponse.SC_OK);

        response.setContentType("APPLICATION/OCTET-STREAM");

        response.addHeader("Content-Disposition" , "attachment;filename=History.xml" );

        /*************************************
         * Obtain item to write to file
         *************************************/
        QueryHistory queryHistory = (QueryHistory)getSession().getAttribute( "QUERY_HISTORY" );

        // Example: one entry named q1 with SQL "select 1" gives a queries root holding a single
        // query element named q1 with the text "select 1".
        Element root = new Element("queries");
        Document doc = new Document(root);
        Map historyMap = queryHistory.getQueryMap();
        // Elements appear in whatever order the history map yields its values.
        Collection history = historyMap.values ();
        Iterator iter = history.iterator();
        while (iter.hasNext()) {
            QueryModel queryModel = (QueryModel)iter.next();
            String queryName = queryModel.getSqlName();
            String sqlString = queryModel.getSqlString();

            Element query = new Element("query");
            query.setText( sqlString );
            query.setAttribute("name", queryName);

            root.addContent( query );
        }

        PrintWriter writer = null;
        XMLOutputter outputter = new XMLOutputter(JdomHelper.getFormat("  ", true ));

        try {
            writer = response.getWriter();
        }catch (IOException e ) {
            Object[] params = new Object[] {this.getClass().getName(),e};
            String msg = QBWebPlugin.Util.getString("TitleViewBean.IOException_in_handleSaveQueriesRequest()", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
            Iterator children = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (children.hasNext()) {
                Throwable cexception = (Throwable)children.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, cexception, msg );
            }

        }

        writer.print( outputter.outputString(doc) );

        // Flushing pushes the buffered XML out to the client.
        writer.flush();
    }

    public void handleOpenQueriesRequest(RequestInvocationEvent arg0) throws ModelControlException {
        // As in the about handler, the popup comes from the reloaded page's onload script, which
        // opens FileOpen in a 600 by 185 window at left 240 and top 300, without toolbar, menu bar
        // or location bar.
        setDisplayFieldValue(CHILD_ONLOADSCRIPT, "javascript:window.open('FileOpen','fileopen', 'toolbar=no,menubar=no,location=no,left=240,top=300,width=600,height=185')");
        forwardTo(getRequestContext());
    }

    public boolean beginIsMainTabDisplay(ChildDisplayEvent event) throws ModelControlException {
      // Case-insensitive, so "main_page" also shows the main tab, unlike the exact match in
      // beginIsMainPageDisplay.
      return ((String)getSession().getAttribute("ACTIVE_PAGE")).equalsIgnoreCase("MAIN_PAGE");
    }

    public boolean beginIsHistoryTabDisplay(ChildDisplayEvent event) throws ModelControlException {
     return ((String)getSession().getAttribute("ACTIVE_PAGE")).equalsIgnoreCase("HISTORY_PAGE");
    }

    public void handleSqlqueryRequest(RequestInvocationEvent arg0) throws ServletException, IOException {
             // Sets both the display page and ACTIVE_PAGE, so the begin methods that read
             // ACTIVE_PAGE choose the main sections on the forwarded page.
             setDefaultDisplayURL(MAIN_DISPLAY_URL);
             getSession().setAttribute("ACTIVE_PAGE", "MAIN_PAGE" );
             forwardTo(getRequestContext());
         }


    public void handleSqlhistoryRequest(RequestInvocationEvent arg0) throws ServletException, IOException {
        // Mirrors handleSqlqueryRequest for the history page, setting ACTIVE_PAGE to
        // "HISTORY_PAGE" so the history sections display.
        setDefaultDisplayURL(HISTORY_DISPLAY_URL);
        getSession().setAttribute("ACTIVE_PAGE", "HISTORY_PAGE" );
        forwardTo(getRequestContext());
     }

}
