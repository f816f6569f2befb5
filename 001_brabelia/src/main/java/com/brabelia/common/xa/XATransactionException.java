package com.brabelia.common.xa;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown when the transaction manager cannot start, find, move or end a transaction.
 */
public class XATransactionException extends BrabeLiaException {

    public XATransactionException(String message) {
        super(message);
    }

    public XATransactionException(Throwable e) {
        super(e);
    }

    /**
     * Cause comes first and message second, the reverse of Throwable's own order.
     */
    public XATransactionException(Throwable e, String message) {
        super(e, message);
    }
}
