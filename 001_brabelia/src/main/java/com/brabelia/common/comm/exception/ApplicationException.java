package com.brabelia.common.comm.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown to a sender when the receiving application fails to process its message.
 */
public class ApplicationException extends BrabeLiaException {

    /**
     * The cause may be null when no exception caused the failure.
     */
    public ApplicationException(Throwable e, String message) {
        super(e, message);
    }
}
