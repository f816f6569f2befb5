/*
 * Sets up the page named SessionRedirect, whose default display URL is the sessionredirect.jsp
 * page in this module.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.ViewBeanBase;

public class SessionRedirectViewBean extends ViewBeanBase {
    // Page Name
    public static final String PAGE_NAME = "SessionRedirect";
    // Default display URL
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/sessionredirect.jsp";

    public SessionRedirectViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    }

}
