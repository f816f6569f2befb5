/*
 * Shows the most recent exception message and title, read from the session attributes
 * EXCEPTION_MESSAGE and EXCEPTION_TITLE, on messagedialog.jsp, and lets the user download that
 * message as a text file. The constructor sets the display URL and registers three children. The
 * framework then calls createChild for each one, which rereads the session so the text field holds
 * the message and the hidden field holds the title. Pressing the SaveException button reaches
 * handleSaveExceptionRequest, which streams the text field's displayed value back as an attachment
 * named Exception.txt.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.Button;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.TextField;
import com.brabelia.api.exception.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IStatus;

public class MessageDialogViewBean extends ViewBeanBase {
    
    /**
     * Holds the last value read by getMessage and is overwritten on every createChild call, so it
     * matches the session at the moment a child is built.
     */
    String message;
    
    String title;

    public static final String PAGE_NAME = "MessageDialog";

    public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/messagedialog.jsp";

    // Child names

    public static final String CHILD_DIALOG = "dialog";

    public static final String CHILD_TITLE = "title";

    public static final String CHILD_SAVE_EXCEPTION = "SaveException";

    // Lazily loaded child classes

    static Class textFieldClass;

    static Class hiddenFieldClass;

    static Class buttonClass;

    public MessageDialogViewBean() {
        this(PAGE_NAME);
    }

    public MessageDialogViewBean( String name ) {
        super(name);

        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        // Each child class is looked up with Class.forName once and cached in its static field, so
        // later instances skip the lookup.
        registerChild(CHILD_DIALOG, (textFieldClass == null) ? (textFieldClass = loadClass("com.iplanet.jato.view.html.TextField")) : textFieldClass);
        registerChild(CHILD_TITLE, (hiddenFieldClass == null) ? (hiddenFieldClass = loadClass("com.iplanet.jato.view.html.HiddenField")) : hiddenFieldClass);
        registerChild(CHILD_SAVE_EXCEPTION, (buttonClass == null) ? (buttonClass = loadClass("com.iplanet.jato.view.html.Button")) : buttonClass);
    }

    protected View createChild(String name) {
        // Refreshes message and title from the session before any child is built, so every child
        // sees the current session values.
        getMessage();
        if (name.equals(CHILD_DIALOG)) {
            TextField child = new TextField(this, CHILD_DIALOG, message);
            return child;
        } else if (name.equals(CHILD_TITLE)) {
            HiddenField child = new HiddenField(this, CHILD_TITLE, title);
            return child;
        } else if (name.equals(CHILD_SAVE_EXCEPTION)) {
            // The button carries no value; by the framework's handle<Child>Request naming,
            // pressing it calls handleSaveExceptionRequest.
            Button child = new Button(this, CHILD_SAVE_EXCEPTION, null);
            return child;
        } else {
            // Any name other than the three registered children is rejected.
            throw new IllegalArgumentException("Invalid child name \"" + name + "\"");
        }

    }

    /**
     * Writes the dialog text straight into the response body instead of forwarding to a page, so
     * the browser receives a download rather than a new view.
     */
    public void handleSaveExceptionRequest(RequestInvocationEvent event) throws ServletException, IOException {
    	HttpServletResponse response = this.getRequestContext().getResponse();
        response.setStatus(HttpServletResponse.SC_OK);
        ServletOutputStream os = null;
        // The octet-stream type together with the attachment header makes the browser offer the
        // content as a file named Exception.txt.
        response.setContentType("APPLICATION/OCTET-STREAM"); //$NON-NLS-1$
        response.addHeader("Content-Disposition", "attachment;filename=Exception.txt"); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            os = response.getOutputStream();
        } catch (IOException e) {
            Object[] params = new Object[] {this.getClass().getName(), e};
            String msg = QBWebPlugin.Util.getString("MessageDialogViewBean.IOException_in_handleSaveAsXMLRequest()_{0}_{1}_1", params); //$NON-NLS-1$  
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
            // After the top-level exception, each nested cause is logged under the same message.
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e) ;
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }  
        }        
        // Sends the text field's displayed string, which is the session message placed there by
        // createChild, so the file matches what the dialog shows.
        os.print(this.getDisplayFieldStringValue(CHILD_DIALOG));
        os.flush();
        // Closing the stream completes the response, so nothing more can be written to it.
        os.close();
        
    }

    /**
     * Stores the session's EXCEPTION_MESSAGE and EXCEPTION_TITLE in the fields instead of
     * returning them; either field is null when its attribute is absent.
     */
    public void getMessage() {
        // pull the last exception message and title from the session
        message = (String)getSession().getAttribute("EXCEPTION_MESSAGE");
        title = (String)getSession().getAttribute("EXCEPTION_TITLE");
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the registration
     * expressions can call this without a try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }
}
