/*
 * In-memory dataset for the messages list. setMessages supplies the source, and execute, given a
 * "retrieve" operation or no context, rebuilds the rows with one row per message and the message
 * text in the "text" field.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.DefaultModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.ModelExecutionContext;
import com.brabelia.qbweb.api.Messages;

import java.util.Iterator;
import java.util.Map;

public class MessagesListModelImpl extends DefaultModel implements MessagesListModel {

    Messages messages  = null;

    public MessagesListModelImpl() {
    }

    public MessagesListModelImpl(String name) {
        super(name);
    }

    public Messages getMessages() {
        return messages;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    /**
     * Dispatches on the context's operation name; any operation other than retrieve returns null
     * and leaves the rows untouched.
     */
    public Object execute(ModelExecutionContext context)
        throws ModelControlException {
        String operationName = null;

        // Without a context, default to retrieving
        if (context != null) {
            operationName = context.getOperationName();
        } else {
            operationName = "retrieve";

        }

        Object result = null;
        if (operationName.equals("retrieve")) {
            result = retrieve(context);
        }

        return result;
    }

    /**
     * Fills the model with one row per message.
     */
    public Object retrieve(ModelExecutionContext context)
        throws ModelControlException {
        // Removes earlier rows so that repeated retrieves do not pile up duplicate rows.
        clear();
        // setMessages must have been given a non-null object first, because the map is read from
        // it directly.
        Messages messages = getMessages();
        Map messageMap = messages.getMessageArray();

        // Row order follows the iteration order of the map's values.
        Iterator messageList = messageMap.values().iterator();
        while ( messageList.hasNext() ) {
           String message = (String) messageList.next();


            appendRow();
            setValue(CHILD_TEXT, message);

        }

        // Rewinds the cursor so that display starts from the first row.
        beforeFirst();

        return null;
    }

}
