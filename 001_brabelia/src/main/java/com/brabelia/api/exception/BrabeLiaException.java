package com.brabelia.api.exception;

import java.util.Iterator;

import com.brabelia.core.util.BrabeLiaExceptionUtil;

/**
 * The checked base exception of the product: a message and an optional wrapped child exception.
 */
public class BrabeLiaException extends Exception {

    public BrabeLiaException() {
        super();
    }

    public BrabeLiaException(String message) {
        super(message);
    }

    /**
     * @param code the code (property key) of the message; not kept, nothing reads it
     * @param message the translated message
     */
    public BrabeLiaException(String code, String message) {
        super(message);
    }

    /** The message is the child's message. */
    public BrabeLiaException(Throwable e) {
        // A null child passes through, giving no cause and a null message instead of a
        // NullPointerException.
        this(e, e == null ? null : e.getMessage());
    }

    public BrabeLiaException(Throwable e, String message) {
        super(message, e);
    }

    public BrabeLiaException(Throwable e, String code, String message) {
        // The code is dropped here as well; only the message and the cause reach the superclass.
        super(message, e);
    }

    /** @return this message followed by the message of each nested child, separated by spaces */
    public String getFullMessage() {
        // String.valueOf turns a null message into the text "null" at the start.
        StringBuffer buf = new StringBuffer(String.valueOf(getMessage()));
        for (Iterator it = BrabeLiaExceptionUtil.getChildrenIterator(this); it.hasNext();) {
            String childMessage = ((Throwable)it.next()).getMessage();
            if (childMessage != null) {
                buf.append(' ').append(childMessage);
            }
        }
        return buf.toString();
    }
}
