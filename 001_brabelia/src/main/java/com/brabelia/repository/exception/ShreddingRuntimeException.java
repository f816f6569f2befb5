/*
 * An unchecked exception whose message is plain text or an I18nObject's text filled in through
 * I18n.format, and which carries a retry flag that callers set and read after construction.
 */
package com.brabelia.repository.exception;

import com.brabelia.repository.core.util.I18n;
import com.brabelia.repository.core.util.I18nObject;

/**
 * An unchecked exception of the shredding process, which can be marked for
 * retry.
 */
public class ShreddingRuntimeException extends RuntimeException {

    /**
     * Starts false; no constructor sets it, only setRetry does.
     */
    private boolean shouldRetry;
    
    public ShreddingRuntimeException() {
    }

    public ShreddingRuntimeException(String message) {
        super(message);
    }

    public ShreddingRuntimeException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public ShreddingRuntimeException(I18nObject messageObj) {
        // The text is used as is, so placeholders such as {0} stay in the message.
        this(messageObj.getText());
    }

    public ShreddingRuntimeException(I18nObject messageObj, Object[] params) {
        // Each {n} in the text takes params[n].
        super(I18n.format(messageObj, params));
    }

    public ShreddingRuntimeException(I18nObject messageObj, Object[] params, Throwable ex) {
        super(I18n.format(messageObj, params), ex);
    }    
    
    public final boolean shouldRetry() {
        return this.shouldRetry;
    }

    public final void setRetry(boolean retry) {
        this.shouldRetry = retry;
    }

}
