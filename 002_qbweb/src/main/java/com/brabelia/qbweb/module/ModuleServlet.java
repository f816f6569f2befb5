/*
 * Sets up the application servlet. At startup it attaches a file log writer to the shared platform
 * log and configures timezone date formatting. For each request context it installs a
 * ViewBeanManager bound to this package and copies the maxSetSize init parameter into the session.
 * Before each request it forwards to SessionRedirectViewBean and ends the request when the session
 * lacks a CONNECTION_PROPS connection wrapper, except on the login, session timeout and logoff
 * URLs.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.ApplicationServletBase;
import com.iplanet.jato.CompleteRequestException;
import com.iplanet.jato.RequestContext;
import com.iplanet.jato.RequestContextImpl;
import com.iplanet.jato.ViewBeanManager;
import com.iplanet.jato.view.ViewBean;
import com.brabelia.core.log.FileLogWriter;
import com.brabelia.core.log.LogListener;
import com.brabelia.core.util.StringUtil;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.util.TimezoneDateFormatter;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class ModuleServlet extends ApplicationServletBase {

    /**
     * Used as the key both for the system property and, as a fallback, for the servlet context
     * init parameter of the same name.
     */
    public static final String TIMEZONE_PROPERTY_KEY = "user.display.timezone";

    public LogListener newListener = null;
    public FileLogWriter logWriter = null;

	QBWebPlatformLog platformLog = QBWebPlatformLog.getInstance();

    public static final String DEFAULT_MODULE_URL = "../module";

    /**
     * Package name constructed from this servlets name.
     */
    public static String PACKAGE_NAME = getPackageName(ModuleServlet.class.getName());

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        
        String logFile = System.getProperty("mm.qb.logfile");
        // The system property wins over the init parameter; if neither is set, logFile stays null
        // and the File constructor below throws NullPointerException.
        if (logFile == null) { //If the user does not set the logfile system property,
                               //use the default name
            logFile = getServletContext().getInitParameter("logfile");
        }
        File log = new File(logFile);
        logWriter = new FileLogWriter(log);
        // The writer is added to the singleton platform log, so output sent to that log anywhere
        // in the application also reaches this file.
        platformLog.getPlatformLog().addListener(logWriter);
        
        setupTimezoneDisplayFormatting();
    }

    /**
     * Overriding this method for doing additional initialization work.
     */
    protected void initializeRequestContext(RequestContext requestContext) {
        super.initializeRequestContext(requestContext);

        // Replace ViewBeanManager with custom one for this project
        ViewBeanManager viewBeanManager = new ViewBeanManager(requestContext, PACKAGE_NAME);
        ((RequestContextImpl)requestContext).setViewBeanManager(viewBeanManager);
        // Stored as the raw String from the init parameter, or null if it is absent, and rewritten
        // on every request context.
        requestContext.getRequest().getSession().setAttribute("maxsize",getServletContext().getInitParameter("maxSetSize"));
    }

    
    public String getModuleURL() {
        String result = super.getModuleURL();
        if (result != null) {
            return result;
        }
        return DEFAULT_MODULE_URL;
    }

    protected void onSessionTimeout(RequestContext requestContext) throws ServletException {
    }
    
    
    
    /**
     * This method is called to establish the "date time" formatting
     * format for the application. The value is taken from the system property
     * or, if that is empty, from the servlet context init parameter.
     */
    protected void setupTimezoneDisplayFormatting() {
       String usertime = System.getProperty(TIMEZONE_PROPERTY_KEY); 
       
        if ( StringUtil.isEmpty(usertime)) {
            usertime = getServletContext().getInitParameter(TIMEZONE_PROPERTY_KEY); 
        }
        
        if ( ! StringUtil.isEmpty(usertime))  {    
            TimezoneDateFormatter.init( usertime );    
        }
    }
    
    
    
    protected void onBeforeRequest(RequestContext requestContext) throws ServletException {
        String url = requestContext.getRequest().getRequestURI().toString();

        // getRequestURI carries no query string, so for a logoff request the parameter name is
        // appended to let the suffix check below recognise it.
        if(url.endsWith("/module/Title")) {
            String paramValueLogoff = requestContext.getRequest().getParameter("Title.logoff");
            if (paramValueLogoff != null) {
                url = url + "?" + "Title.logoff";
            }
        }

        HttpSession session = requestContext.getRequest().getSession();
        // Login, timeout and logoff pages must stay reachable without a connection, or a user
        // without one could never log in.
        if (session != null &&
            !url.endsWith("/module/Login") &&
            !url.endsWith("/module/SessionTimeOut") &&
            !url.endsWith("/module/Title?Title.logoff")) {
                QBConnectionWrap jdbcConnectionWrap = (QBConnectionWrap) session.getAttribute("CONNECTION_PROPS");
                if (jdbcConnectionWrap == null) {
                    ViewBean vb = requestContext.getViewBeanManager().getViewBean(SessionRedirectViewBean.class);
                    vb.forwardTo(requestContext);
                    // Thrown after the forward so the framework does not go on to handle the
                    // originally requested page.
                    throw new CompleteRequestException();
                }
        }
    }    
    /**
     * Static, so shared by all requests; it is separate from the per-session maxsize attribute.
     */
    public static int maxSize = 0;

    public static int getMaxSize() {
        return maxSize;
    }

    public static void setMaxSize(int aMaxSize) {
        maxSize = aMaxSize;
    }
}
