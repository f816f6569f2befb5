/*
 * Top-level messages page that registers one child, a MessagesListTiledView, built by createChild
 * from the session's MESSAGES attribute. The page therefore lists the messages stored for the
 * current session.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;

public class MessagesViewBean extends ViewBeanBase {

    public static final String PAGE_NAME = "Messages";

    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/messages.jsp";

    // Child names
    public static final String CHILD_MESSAGES = "messages";  //$NON-NLS-1$

    // Lazily loaded child class
    static Class messagesListTiledViewClass;

    public MessagesViewBean() {
        super(PAGE_NAME);

        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_MESSAGES, (messagesListTiledViewClass == null) ? (messagesListTiledViewClass = loadClass("com.brabelia.qbweb.module.MessagesListTiledView")) : messagesListTiledViewClass);
    }

    protected View createChild(String name) {

        if (name.equals(CHILD_MESSAGES)) {
            // Builds a new tiled view, and with it a freshly retrieved model, from the current
            // MESSAGES value; a missing attribute gives an empty list.
            MessagesListTiledView child = new MessagesListTiledView(this, CHILD_MESSAGES, getSession().getAttribute("MESSAGES"));
            return child;
        } else {
            // Any other child name yields null.
            return null;
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
