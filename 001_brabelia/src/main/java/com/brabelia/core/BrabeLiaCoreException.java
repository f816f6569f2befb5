package com.brabelia.core;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Checked exception thrown by the core utilities and services.
 */
public class BrabeLiaCoreException extends BrabeLiaException {

    public BrabeLiaCoreException(String message) {
        super(message);
    }

    /**
     * Cause comes first and message second, the reverse of Throwable's own order.
     */
    public BrabeLiaCoreException(Throwable e, String message) {
        super(e, message);
    }
}
