/*
 * Displays the messages as a repeating list, with one tile per message. The constructor takes a
 * Messages object, treating null as an empty list. It wraps the object in a new
 * MessagesListModelImpl, runs a retrieve at once to fill the rows, and sets that model as the
 * primary model. Each tile's "text" static field is bound to the model's "text" column, so
 * stepping through the rows shows each message in turn. A failure while filling the model is
 * logged and does not stop construction.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.api.Messages;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;

public class MessagesListTiledView extends RequestHandlingTiledViewBase {

    Messages messages = null;
    // ---------------- Child names ---------------------------
    public static final String CHILD_MESSAGES = "messages";  //$NON-NLS-1$
    public static final String CHILD_TEXT = "text"; //$NON-NLS-1$

    // Lazily loaded child class
    static Class staticTextFieldClass;

    /**
     * The messages parameter is typed Object so a raw session attribute can be passed in; a
     * non-null value of any other type throws ClassCastException at the cast.
     */
    public MessagesListTiledView(View parent, String name, Object messages) {
        super(parent, name);

        this.messages = (Messages)messages;
        // no messages were supplied, so display an empty list
        if (this.messages == null) {
           this.messages = new Messages();
        }
        // Set the messages that will be displayed by the model.
        MessagesListModel messagesListModel = new MessagesListModelImpl();
        messagesListModel.setMessages(this.messages);

        // Populate the model.
        try {
            // Retrieval runs here in the constructor, so the rows reflect the messages as they
            // were at construction time, not at display time.
            messagesListModel.execute(createDefaultExecutionContext());
        } catch (ModelControlException e) {
           Object[] params = new Object[] {this.getClass().getName(), e};
           String msg = QBWebPlugin.Util.getString("MessagesListTiledView.ModelControlException_in_execute_Model",params); //$NON-NLS-1$   
           QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
           // After the top-level exception, each nested cause is logged separately.
           Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e) ;
           while (exceptions.hasNext()) {
               Throwable exc = (Throwable)exceptions.next();
               QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
           }
        }

        // Set model into the tiled view of the page
        setPrimaryModel(messagesListModel);

        registerChildren();
    }

    protected void registerChildren() {
        registerChild(CHILD_TEXT, (staticTextFieldClass == null) ? (staticTextFieldClass = loadClass("com.iplanet.jato.view.html.StaticTextField")) : staticTextFieldClass);

    }

    protected View createChild(String name) {
        if (name.equals(CHILD_TEXT)) {
            // Binds the field to the primary model's "text" column with an empty default, so each
            // tile shows the message in the current row.
            StaticTextField child = new StaticTextField(this, getPrimaryModel(), CHILD_TEXT, CHILD_TEXT, "",

            null);


            return child;
        } else {

            // Unknown child names yield null rather than an exception.
            return null;
        }
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Throw exception if the model is null
        if (getPrimaryModel() == null) {
            throw new ModelControlException(QBWebPlugin.Util.getString("MessagesListTiledView.Primary_model_is_null"));  //$NON-NLS-1$
        }

        super.beginDisplay(event);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
