/*
 * JATO view bean for the About page, which shows the release, build and build date as three static
 * text children. The constructor sets the JSP display URL and registers the children. The
 * framework then calls createChild for each registered name. createChild reads a SystemInfoHelper
 * from the session under BUILD_INFO, or creates one when it is missing, so later requests reuse
 * the same helper.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.resources.SystemInfoHelper;

/**
 * Provides data and behavior related about the Query Builder being used
 */
public class AboutViewBean extends ViewBeanBase {
    // members of the view bean
    QBConnectionWrap connectionWrap;

    public static final String PAGE_NAME = "About";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/about.jsp";
    public static final String CHILD_RELEASE = "release";
    public static final String CHILD_BUILD = "build";
    public static final String CHILD_BUILD_DATE = "buildDate";

    public AboutViewBean() {
        this(AboutViewBean.PAGE_NAME);
    }

    public AboutViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(AboutViewBean.CHILD_BUILD, StaticTextField.class);
        registerChild(AboutViewBean.CHILD_BUILD_DATE, StaticTextField.class);
        registerChild(AboutViewBean.CHILD_RELEASE, StaticTextField.class);
    }

    protected View createChild(String name) {
    	connectionWrap = (QBConnectionWrap) getSession().getAttribute("CONNECTION_PROPS");
        SystemInfoHelper systemInfo = (SystemInfoHelper) getSession().getAttribute("BUILD_INFO");
        // The first child created in a session stores the helper, so the other two children and
        // later pages in that session share one instance.
        if(systemInfo == null) {
            systemInfo = new SystemInfoHelper();
            getSession().setAttribute("BUILD_INFO",systemInfo);// Put some info in the session
        }
        // Each registered name maps to one field, whose text comes from the matching helper
        // getter; any other name throws IllegalArgumentException.
        if(name.equals(AboutViewBean.CHILD_BUILD)) {
            StaticTextField child = new StaticTextField(this, AboutViewBean.CHILD_BUILD,systemInfo.getBuild());
            return child;
        } else if(name.equals(AboutViewBean.CHILD_BUILD_DATE)) {
            StaticTextField child = new StaticTextField(this, AboutViewBean.CHILD_BUILD_DATE,systemInfo.getBuildDate());
            return child;
        } else if(name.equals(AboutViewBean.CHILD_RELEASE)) {
            StaticTextField child = new StaticTextField(this, AboutViewBean.CHILD_RELEASE,systemInfo.getRelease());
            return child;
        } else {

            // error condition
            throw new IllegalArgumentException("Invalid child name \"" + name + '\"');
        }
    }

    static Class staticTextFieldClass;

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
     * the same message, so callers need no try block.
     */
    static Class classForName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
