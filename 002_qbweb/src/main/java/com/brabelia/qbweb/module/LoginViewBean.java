/*
 * Runs the login page: it declares the form's child fields, reads them when the login button is
 * pressed, and opens a connection either directly over JDBC or through a SOAP service, as chosen
 * by a checkbox. handleLoginRequest checks the password and server URL and copies the fields into
 * an MMConnectionModel. It then connects through a JDBC wrapper or hands the model to
 * handleSOAPLoginRequest. Both paths share session state: CONNECTION_PROPS holds the connection
 * wrapper, and CONNECTION_PROPS_TYPE records the connection type it was built for, so a later
 * login can reuse it. On success finishLogin stores the connection and tree data and switches the
 * display to the main frame; on failure the message child is filled in and the login page is shown
 * again.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.util.TypeConverter;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.Button;
import com.iplanet.jato.view.html.CheckBox;
import com.iplanet.jato.view.html.ComboBox;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.iplanet.jato.view.html.TextField;
import com.brabelia.common.api.MMURL;
import com.brabelia.core.BrabeLiaRuntimeException;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.core.util.StringUtil;
import com.brabelia.jdbc.api.tools.QueryPlanDisplayHelper;
import com.brabelia.qbweb.api.DataNodes;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceFault;
import com.brabelia.qbweb.connection.JDBCConnection;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.connection.QBSOAPConnection;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;
import com.brabelia.qbweb.resources.SystemInfoHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.ServletException;

import org.eclipse.core.runtime.IStatus;

/**
 * Controller for Login page
 */
public class LoginViewBean extends ViewBeanBase {
    /**
     * Page name passed to the base class by the no-argument constructor.
     */
    public static final String PAGE_NAME = "Login";
    /**
     * JSP shown for this page until finishLogin switches the default display URL to the main frame
     * after a successful login.
     */
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/login.jsp";
    public static final String CHILD_MESSAGE = "message";
    public static final String CHILD_SAVEDCONNECTIONS = "savedconnections";
    public static final String CHILD_CONNECTNAME = "connectname";
    public static final String CHILD_USERID = "userid";
    public static final String CHILD_PASSWORD = "password";
    public static final String CHILD_SYSTEM = "system";
    public static final String CHILD_DBNAME = "dbname";
    public static final String CHILD_DBVERSION = "dbversion";
    public static final String CHILD_ADDTL_PROPS = "addproperties";
    /**
     * Name of the login button; by the JATO handler naming convention, a press of this child is
     * routed to handleLoginRequest.
     */
    public static final String CHILD_LOGIN = "Login";
    /**
     * Checkbox whose checked value "true" sends the login down the SOAP path instead of JDBC.
     */
    public static final String CHILD_SOAP = "soapconnection";
    public static final String CHILD_RELEASE = "release";
    
    /**
     * Standard constructor
     */
    public LoginViewBean() {
        // Delegates so that the default and subclass constructors share one setup sequence.
        this(PAGE_NAME);
    }
    
    /**
     * Subclassing constructor
     */
    public LoginViewBean(String name) {
        super(name);
        // Sets the login JSP as the page forwardTo renders, so every failed attempt redisplays the
        // login form.
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Registers the child names and types before any field lookup, because createChild is
        // asked for children by these names.
        registerChildren();
    }

    /**
     * Register static children
     */
    protected void registerChildren() {
        registerChild(CHILD_CONNECTNAME, TextField.class);
        registerChild(CHILD_USERID, TextField.class);
        registerChild(CHILD_PASSWORD, TextField.class);
        registerChild(CHILD_SYSTEM, TextField.class);
        registerChild(CHILD_DBNAME, TextField.class);
        registerChild(CHILD_DBVERSION, TextField.class);
        registerChild(CHILD_ADDTL_PROPS, TextField.class);
        registerChild(CHILD_LOGIN, Button.class);
        registerChild(CHILD_MESSAGE, StaticTextField.class);
        registerChild(CHILD_RELEASE, StaticTextField.class);
        registerChild(CHILD_SOAP, CheckBox.class);
    }
    
    /**
     * Create static children
     */
    protected View createChild(String name) {
        
        // Reset the active page in the session
        getSession().setAttribute("ACTIVE_PAGE", "MAIN_PAGE");

        //this is done to get the build info
        SystemInfoHelper info = (SystemInfoHelper)getSession().getAttribute("BUILD_INFO");
        // The build info is cached in the session, so a SystemInfoHelper is created only on the
        // first child creation in a session; this runs before the name dispatch, so every child
        // request ensures it exists.
        if( info == null){
    	    info = new SystemInfoHelper();
    	    getSession().setAttribute("BUILD_INFO", info);
        }
        
        // Each branch below returns a new child for exactly one name; a name matching none of them
        // falls through to the exception at the end.
        if (name.equals(CHILD_SAVEDCONNECTIONS)) {
            ComboBox child = new ComboBox(this,
                                         CHILD_SAVEDCONNECTIONS,
                                         "");

            // Sets the localized label shown while no saved connection is selected.
            child.setLabelForNoneSelected(QBWebPlugin.Util.getString("LoginViewBean.Select_a_Saved_Connection"));

            return child;
        }
        
        if(name.equals(CHILD_CONNECTNAME)) {
            // The hidden connect-name field starts with a localized default text, which
            // handleLoginRequest copies into the model unless the form supplies another value.
            HiddenField child = new HiddenField(this,
                                            CHILD_CONNECTNAME,
                                            QBWebPlugin.Util.getString("LoginViewBean.Enter_New_Connection"));

            return child;
        }

        if (name.equals(CHILD_SOAP)) {
            // Checked value "true", unchecked value "false", initially unchecked;
            // handleLoginRequest reads it as a boolean to pick the SOAP path.
            CheckBox child = new CheckBox(this,
                                CHILD_SOAP,
                                "true",
                                "false",
                                false);

            return child;
        }
            
        if (name.equals(CHILD_RELEASE)){
	        // The release text comes from the session's SystemInfoHelper set up above.
	        StaticTextField child = new StaticTextField(this,
	                                                    CHILD_RELEASE,
	                                                    info.getRelease());
	
	        return child;
        }

        if (name.equals(CHILD_MESSAGE)) {
            // Starts empty; the validation branches and the exception handlers set it to the error
            // text shown to the user.
            StaticTextField child = new StaticTextField(this,
                                                        CHILD_MESSAGE,
                                                        "");

            return child;
        }

        if (name.equals(CHILD_USERID)) {
            TextField child = new TextField(this,
                                            CHILD_USERID,
                                            "");

            return child;
        }

        if (name.equals(CHILD_PASSWORD)) {
            TextField child = new TextField(this,
                                            CHILD_PASSWORD,
                                            "");

            return child;
        }

        if (name.equals(CHILD_SYSTEM)) {
            TextField child = new TextField(this,
                                            CHILD_SYSTEM,
                                            "");

            return child;
        }

        if (name.equals(CHILD_DBNAME)) {

            TextField child = new TextField(this,
                                            CHILD_DBNAME,
                                            "");
                
            return child;
        }

        if (name.equals(CHILD_DBVERSION)) {

            TextField child = new TextField(this,
                                            CHILD_DBVERSION,
                                            "");

            return child;
        }

        if (name.equals(CHILD_ADDTL_PROPS)) {

            TextField child = new TextField(this,
                                            CHILD_ADDTL_PROPS,
                                            "");
            
            return child;
        }

        if (name.equals(CHILD_LOGIN)) {
            Button child = new Button(this,
                                      CHILD_LOGIN,
                                      "Login");

            return child;
        } else {
            // Any unknown child name is rejected rather than returning null.
            throw new IllegalArgumentException("Invalid child name " + "\"" + name + "\"");
        }
    }
    
    /**
     * Stores a new QueryPlanDisplayHelper in the session on each call, replacing any helper left
     * by an earlier login.
     */
    public void loadQueryPlanTreeMappings() {
        QueryPlanDisplayHelper queryPlanDisplayHelper  = new QueryPlanDisplayHelper();
        getSession().setAttribute("QUERY_PLAN_MAPPINGS", queryPlanDisplayHelper);
    }
    
    /**
     * Handle Login request
     */
    public void handleLoginRequest(RequestInvocationEvent event) throws ServletException, IOException {
        // Get the request parameters from the field values and store in connection bean object
        String password = TypeConverter.asString(getDisplayFieldValue(CHILD_PASSWORD));
        // An empty password stops the login before any connection is tried; forwardTo with the
        // unchanged default URL redisplays the login page with the message.
        if (StringUtil.isEmpty(password)) {
            this.setDisplayFieldValue(CHILD_MESSAGE, QBWebPlugin.Util.getString("LoginViewBean.No_password_supplied"));
            forwardTo(getRequestContext());
            return;
        }

        String system = TypeConverter.asString(getDisplayFieldValue(CHILD_SYSTEM));
        // The server URL is validated before a model is built; the message includes
        // MMURL.FORMAT_SERVER to show the expected form.
        if (!MMURL.isValidServerURL(system)) {
            this.setDisplayFieldValue(CHILD_MESSAGE, QBWebPlugin.Util.getString("LoginViewBean.Invalid_server_url", new Object[] { MMURL.FORMAT_SERVER }));
            forwardTo(getRequestContext());
            return;
        }

        // The model gathers every field value and is later passed to whichever connection wrapper
        // is used, JDBC or SOAP.
        MMConnectionModel connModel = new MMConnectionModel();
        connModel.setConnectName(TypeConverter.asString(getDisplayFieldValue(CHILD_CONNECTNAME)));
        connModel.setUserid(TypeConverter.asString(getDisplayFieldValue(CHILD_USERID)));
        connModel.setPassword(TypeConverter.asString(getDisplayFieldValue(CHILD_PASSWORD)));
        connModel.setSystem(system);
        connModel.setDbName(TypeConverter.asString(getDisplayFieldValue(CHILD_DBNAME)));

        // Record in the session whether a VDB version was given
        if( TypeConverter.asString(getDisplayFieldValue(CHILD_DBVERSION)).trim().equals("") ){
            getSession().setAttribute("VDB_SPECIFIED", "false");
        } else {
            getSession().setAttribute("VDB_SPECIFIED", "true");            
        }
        // The version is stored trimmed, so an input of "  2 " is saved as "2" and a blank input
        // as an empty string.
        connModel.setDbVersion( TypeConverter.asString(getDisplayFieldValue(CHILD_DBVERSION)).trim() );

        connModel.setAddProperties(TypeConverter.asString(getDisplayFieldValue(CHILD_ADDTL_PROPS)));

        // The SOAP path takes over the rest of the login; the return keeps the JDBC steps below
        // from also running.
        if (getDisplayFieldBooleanValue(CHILD_SOAP)) {
            handleSOAPLoginRequest(event, connModel);
            return;
        }
        // Recorded before connecting; finishLogin copies this value into CONNECTION_PROPS_TYPE so
        // a later login knows which kind of wrapper is stored.
        getSession().setAttribute("CONNECTION_TYPE", "JDBC");

        QBConnectionWrap qbConnWrap = null;

        // See if there's already a connection bean stored in the session
        Object tmp = getSession().getAttribute("CONNECTION_PROPS");
        
        // A JDBC wrapper left in the session by an earlier login is reused; a new JDBC wrapper is
        // made when none is stored or the stored one was built for another connection type.
        if (tmp == null || !"JDBC".equals(getSession().getAttribute("CONNECTION_PROPS_TYPE"))) {
            qbConnWrap = new QBConnectionWrap(new JDBCConnection());
        } else {
            qbConnWrap = (QBConnectionWrap) tmp;
        }

        // Setting the properties on a reused wrapper replaces the credentials it held from an
        // earlier login.
        qbConnWrap.setConnProperties(connModel);

        // Try to connect
        try {
            // Only success or failure matters here; the returned connection is not kept, and the
            // wrapper itself is what finishLogin stores.
            qbConnWrap.getConnection();
        } catch (SQLException se) {
            // SQL errors show the driver's own message; the more specific catches come before the
            // general Exception catch so each gets its own text.
            this.processLoginException(se, se.getMessage());
            forwardTo(getRequestContext());
            return;
        } catch (BrabeLiaRuntimeException mmre) {
            // Runtime errors from the platform are reported to the user as a localized
            // server-unavailable message.
            this.processLoginException(mmre, QBWebPlugin.Util.getString("LoginViewBean.Server_unavailable"));
            forwardTo(getRequestContext());
            return;
        } catch (Exception e){
            this.processLoginException(e, QBWebPlugin.Util.getString("LoginViewBean.Unknown_login_error"));
            forwardTo(getRequestContext());
            return;
        }
        // Reached only when getConnection returned without throwing.
        finishLogin(qbConnWrap);
    }

    /**
     * Shared final step of the JDBC and SOAP paths, called only after a connection was made.
     */
    private void finishLogin(QBConnectionWrap qbConnWrap) {
              
        DataNodes nodes = null;
        try {
            // If DataNodes cannot be built, the error and each child exception are logged, nodes
            // stays null, and the login still continues.
            nodes = new DataNodes(qbConnWrap);
        } catch (Exception se) {
            // The message parameters are this class's name and the exception.
            Object[] params = new Object[] { this.getClass().getName(), se.fillInStackTrace() };
            String msg = QBWebPlugin.Util.getString("LoginViewBean.Exception_in_add_MetaData", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
            
            // Each nested exception reported by BrabeLiaExceptionUtil is logged under the same
            // message as the outer one.
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
            StringBuffer display = new StringBuffer(StringUtil.getStackTrace(se));
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                display.append('\n').append(StringUtil.getStackTrace(exc));
            } 
        }

        //make a query plan tree structure mapping map
        this.loadQueryPlanTreeMappings();

        // The stored wrapper is the one the next login reuses when its recorded type matches.
        getSession().setAttribute("CONNECTION_PROPS", qbConnWrap);        
        // Copies the connection type set by the calling path: handleLoginRequest sets it before
        // connecting, handleSOAPLoginRequest only after a successful connection.
        getSession().setAttribute("CONNECTION_PROPS_TYPE", getSession().getAttribute("CONNECTION_TYPE"));
        getSession().setAttribute("TREE_DATA", nodes);
        // then hand off to main display page
        setDefaultDisplayURL("/com/brabelia/qbweb/module/initialframe.jsp");
        getSession().setAttribute("ACTIVE_PAGE", "MAIN_PAGE");
        // MainViewBean's tab display methods compare ACTIVE_TAB, so the results tab is the one
        // shown first after login.
        getSession().setAttribute("ACTIVE_TAB", "RESULTS_TAB");
        forwardTo(getRequestContext());
        
    }

    /**
     * Puts the given message (either an exception message or localized text) in the message field,
     * then logs the exception and each nested exception with a localized connection-error message.
     */
    private void processLoginException(Exception exception, Object messageObject) {
        this.setDisplayFieldValue(CHILD_MESSAGE, messageObject);
        Object[] params = new Object[] { this.getClass().getName(), exception };
        String msg = QBWebPlugin.Util.getString("LoginViewBean.Exception_during_connection", params);
        QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exception, msg);
        
        Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(exception);
        StringBuffer display = new StringBuffer(StringUtil.getStackTrace(exception));
        while (exceptions.hasNext()) {
            Throwable exc = (Throwable) exceptions.next();
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            display.append('\n').append(StringUtil.getStackTrace(exc));
        }
    }
    
    /**
     * Logs in through the SOAP service. Like the JDBC path, it reuses the wrapper in the session
     * only if it was built for the same connection type.
     */
    public void handleSOAPLoginRequest(RequestInvocationEvent event, MMConnectionModel connModel)
        throws ServletException, IOException {
            
        // See if there's already a connection bean stored in the session
        QBConnectionWrap qbConnWrap = (QBConnectionWrap) getSession().getAttribute("CONNECTION_PROPS");
        if (qbConnWrap == null || !"SOAP".equals(getSession().getAttribute("CONNECTION_PROPS_TYPE"))) {
            qbConnWrap = new QBConnectionWrap(new QBSOAPConnection());
        }

        qbConnWrap.setConnProperties(connModel);
        // The port and scheme of the current HTTP request are given to the wrapper before
        // getConnection runs.
        qbConnWrap.setServerPort(getRequestContext().getRequest().getServerPort());
        qbConnWrap.setServerScheme(getRequestContext().getRequest().getScheme());

        try {
            qbConnWrap.getConnection();
        } catch (SQLException se) {
            // The exception object itself is put in the message field, so the user sees its text
            // form.
            this.setDisplayFieldValue(CHILD_MESSAGE, se);
            Object[] params = new Object[] { this.getClass().getName(), se };
            String msg = QBWebPlugin.Util.getString("LoginViewBean.Exception_during_connection", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);

            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
            StringBuffer display = new StringBuffer(StringUtil.getStackTrace(se));
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                display.append('\n').append(StringUtil.getStackTrace(exc));
            }

            forwardTo(getRequestContext());
            return;
        } catch (SqlQueryWebServiceFault se) {
            this.setDisplayFieldValue(CHILD_MESSAGE, se);
            Object[] params = new Object[] { this.getClass().getName(), se };
            String msg = QBWebPlugin.Util.getString("LoginViewBean.SOAP_Exception_during_connection__{0}_{1}_1", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);

            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
            StringBuffer display = new StringBuffer(StringUtil.getStackTrace(se));
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                display.append('\n').append(StringUtil.getStackTrace(exc));
            }
            forwardTo(getRequestContext());
            return;
        } catch (RemoteException re) {
            // Remote errors show a fixed prefix followed by the exception text; nested exceptions
            // are logged but not collected into a display string.
            this.setDisplayFieldValue(CHILD_MESSAGE, "RemoteException connecting via SOAP: " + re);
            Object[] params = new Object[] { this.getClass().getName(), re };
            String msg = QBWebPlugin.Util.getString("LoginViewBean.RemoteException_in_SOAP_getConnection()_{0}_{1}_1", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, re, msg);

            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(re);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
            forwardTo(getRequestContext());
            return;
        } catch (MalformedURLException me) {
            // A malformed URL points the user to the host and port, then redisplays the login
            // page.
            this.setDisplayFieldValue(CHILD_MESSAGE, "MalformedURLException connecting via SOAP. Please check your host/port: " + me);
            Object[] params = new Object[] { this.getClass().getName(), me };
            String msg = QBWebPlugin.Util.getString("LoginViewBean.MalformedURLException_in_SOAP_getConnection()_{0}_{1}_1", params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, me, msg);

            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(me);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
            forwardTo(getRequestContext());
            return;
        }
        
        // Set only after the SOAP connection succeeded, so finishLogin records "SOAP" as the
        // stored wrapper's type.
        getSession().setAttribute("CONNECTION_TYPE", "SOAP");

        finishLogin(qbConnWrap);
    }
}
