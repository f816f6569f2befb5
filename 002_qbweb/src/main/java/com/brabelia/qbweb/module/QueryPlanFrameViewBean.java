/*
 * A frame page with no children of its own that decides, from the session's CONNECTION_TYPE,
 * whether its JSP shows the SOAP part or the JDBC part.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;

public class QueryPlanFrameViewBean extends ViewBeanBase {
    public static final String PAGE_NAME = "QueryPlanFrame";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/queryplanframe.jsp";

    public QueryPlanFrameViewBean() {
        this(PAGE_NAME);
    }

    public QueryPlanFrameViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
    }

    protected View createChild(String name) {
        // No children are registered, so any child request just returns the bean itself.
        return this;
    }

    /**
     * Begin display if SOAP
     */
    public boolean beginIsSOAPConnectionDisplay(ChildDisplayEvent event) throws ModelControlException {
        // Compared ignoring case, so "soap" and "SOAP" both count as SOAP.
        return ((String)getSession().getAttribute("CONNECTION_TYPE")).equalsIgnoreCase("SOAP");
    }

    /**
     * Begin display if JDBC
     */
    public boolean beginIsJDBCConnectionDisplay(ChildDisplayEvent event) throws ModelControlException {
        return ((String)getSession().getAttribute("CONNECTION_TYPE")).equalsIgnoreCase("JDBC");
    }
}
