/*
 * View bean for the history frame page, with no registered children. Any child request records
 * HISTORY_PAGE as the session's ACTIVE_PAGE and returns this bean itself.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;

public class HistoryViewBean extends ViewBeanBase {
    
    public static final String PAGE_NAME = "History";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/historyframe.jsp";
    
    public HistoryViewBean() {
        this(HistoryViewBean.PAGE_NAME);
    }

    public HistoryViewBean(String name) {
        super(name);            
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
    }
    
    protected View createChild(String name) {
        // Overwrites whatever page was marked active, such as MAIN_PAGE set by the initial frame.
        getSession().setAttribute("ACTIVE_PAGE", "HISTORY_PAGE");
        return this;
    }
}
