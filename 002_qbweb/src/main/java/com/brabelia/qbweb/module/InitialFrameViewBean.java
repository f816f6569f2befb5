/*
 * View bean for the initial frame page, with no registered children. Any child request records
 * MAIN_PAGE as the session's ACTIVE_PAGE and returns this bean itself.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;

public class InitialFrameViewBean extends ViewBeanBase {
    
    public static final String PAGE_NAME = "Initial";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/initialframe.jsp";

    public InitialFrameViewBean() {
        this(InitialFrameViewBean.PAGE_NAME);
    }

    public InitialFrameViewBean(String name) {
        super(name);            
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
    }
    
    protected View createChild(String name) {
        // Replaces HISTORY_PAGE if the history frame set it earlier in the same session.
        getSession().setAttribute("ACTIVE_PAGE", "MAIN_PAGE");
        return this;
    }
}
