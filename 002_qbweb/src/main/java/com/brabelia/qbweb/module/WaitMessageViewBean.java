/*
 * Displays a fixed waiting-message HTML page with no child fields; the constructor only sets that
 * page as its display target.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.ViewBeanBase;

public class WaitMessageViewBean extends ViewBeanBase {


    public static final String PAGE_NAME = "WaitMessage";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/waitmessage.htm";

    public WaitMessageViewBean() {
        this(PAGE_NAME);
    }

    public WaitMessageViewBean(String name) {
        super(name);


        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {

    }

}
