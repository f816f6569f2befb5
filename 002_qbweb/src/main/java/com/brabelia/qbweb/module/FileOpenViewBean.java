/*
 * View bean for the file open page, which offers Append and Replace buttons. The constructor sets
 * the JSP URL and registers both buttons. createChild builds each button with its label and
 * rejects any other name.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.html.Button;

public class FileOpenViewBean extends ViewBeanBase {
    
    public static final String PAGE_NAME = "FileOpen";
    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/fileopen.jsp";
    
    public static final String CHILD_APPEND = "append";
    public static final String CHILD_REPLACE = "replace";
    
    public FileOpenViewBean() {
        this(FileOpenViewBean.PAGE_NAME);
    }

    public FileOpenViewBean(String name) {
        super(name);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }
    
    protected void registerChildren() {
        registerChild(CHILD_APPEND, Button.class);
        registerChild(CHILD_REPLACE, Button.class);
    }

    /**
     * Names are compared exactly, so a case difference such as Append instead of append throws
     * IllegalArgumentException.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_APPEND)) {
            // The third argument is the button's initial value, which differs from the lowercase
            // child name.
            Button child = new Button(this, CHILD_APPEND, "Append");
            return child;
        }
        else if (name.equals(CHILD_REPLACE)) {
            Button child = new Button(this, CHILD_REPLACE, "Replace");
            return child;
        }
        else {
            // invalid child name
            throw new IllegalArgumentException("Invalid child name \"" + name + '\"');
        }
    }
    

    //***** Button children *******
    static Class buttonClass;
    
    /**
     * Helper that rethrows a missing class as NoClassDefFoundError with the same message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
