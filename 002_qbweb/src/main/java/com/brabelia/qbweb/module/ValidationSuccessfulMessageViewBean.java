/*
 * Displays a fixed validation-success HTML page; no children are registered, so the page has no
 * fields to bind.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.ViewBeanBase;

public class ValidationSuccessfulMessageViewBean extends ViewBeanBase {


    public static final String PAGE_NAME = "ValidationMessage";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/validationsuccessmessage.htm";

    public ValidationSuccessfulMessageViewBean() {
        this(PAGE_NAME);
    }

    public ValidationSuccessfulMessageViewBean(String name) {
        super(name);


        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Left empty because the page has no fields.
     */
    protected void registerChildren() {

    }

}
