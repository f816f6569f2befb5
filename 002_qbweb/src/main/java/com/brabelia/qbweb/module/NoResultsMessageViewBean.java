/*
 * Page bean for the NoResultsMessage page; it registers no children and only points its display
 * URL at noresultsmessage.jsp.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.ViewBeanBase;

public class NoResultsMessageViewBean extends ViewBeanBase {

    public static final String PAGE_NAME = "NoResultsMessage";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/noresultsmessage.jsp";

    public NoResultsMessageViewBean() {
        this(PAGE_NAME);
    }

    /**
     * Instantiates a child ViewBean with a specific name.
     */
    public NoResultsMessageViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    }
}
