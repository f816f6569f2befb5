/*
 * Sets up the page named SessionTimeOut, whose default display URL is the sessiontimeout.jsp page
 * in this module.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.ViewBeanBase;

public class SessionTimeOutViewBean extends ViewBeanBase {
    // Page Name
    public static final String PAGE_NAME = "SessionTimeOut";
    // Default display URL
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/sessiontimeout.jsp";

    public SessionTimeOutViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    }

}
