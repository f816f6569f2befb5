/*
 * Renders the button bar of the messages page, with a Refresh button and a View Exception button.
 * Each button handler simply forwards to this same page, redisplaying it. The two begin…Display
 * conditions test whether the session holds an EXCEPTION_MESSAGE, letting the page choose which
 * content to show. Because both conditions read the session on each display, any change stored
 * there between requests shows up after either button is pressed.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.Button;

import java.io.IOException;

import javax.servlet.ServletException;

public class MessagesButtonsViewBean extends ViewBeanBase {

    public static final String PAGE_NAME = "MessagesButtons";

    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/messagesbuttons.jsp";

    // Child names
    public static final String CHILD_REFRESH = "refresh";
    public static final String CHILD_VIEW_EXCEPTION = "viewexception";

    // Lazily loaded child class
    static Class buttonClass;

    public MessagesButtonsViewBean() {
        this(PAGE_NAME);
    }

    public MessagesButtonsViewBean(String name) {
        super(name);

        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        // Both children share the single cached Button class, so the second registration finds it
        // already loaded.
        registerChild(CHILD_REFRESH, (buttonClass == null) ? (buttonClass = loadClass("com.iplanet.jato.view.html.Button")) : buttonClass);
        registerChild(CHILD_VIEW_EXCEPTION, (buttonClass == null) ? (buttonClass = loadClass("com.iplanet.jato.view.html.Button")) : buttonClass);
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_REFRESH)) {
            Button child = new Button(this, CHILD_REFRESH, "Refresh"); //$NON-NLS-1$
            return child;
        } else if (name.equals(CHILD_VIEW_EXCEPTION)) {
            Button child = new Button(this, CHILD_VIEW_EXCEPTION, "View Exception");
            return child;
        } else {

            throw new IllegalArgumentException("Invalid child name \"" + name + "\"");
        }
    }

    /**
     * Returns true whenever the attribute is present, regardless of its content; for example, an
     * empty string still counts as an exception to display.
     */
    public boolean beginIsExceptionDisplay(ChildDisplayEvent event) throws ModelControlException {
        return (getSession().getAttribute("EXCEPTION_MESSAGE") != null);
    }
    
    public boolean beginIsNotExceptionDisplay(ChildDisplayEvent event) throws ModelControlException {
        // Exact negation of the check above, so exactly one of the two conditional blocks applies.
        return !beginIsExceptionDisplay(event);
    }
    
	public void handleRefreshRequest(RequestInvocationEvent event) throws ServletException, IOException {
		// Forwards back to this view bean, reloading the page so that session changes appear.
		forwardTo(getRequestContext());
	}

    public void handleViewexceptionRequest(RequestInvocationEvent event) throws ServletException, IOException {
        // Behaves like refresh: the page itself decides from the session whether to show the
        // exception content.
        forwardTo(getRequestContext());
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
