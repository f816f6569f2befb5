package com.brabelia.api.exception;

/**
 * Thrown when processing a request (for example compiling or evaluating a query) fails because of
 * the request itself.
 */
public class BrabeLiaProcessingException extends BrabeLiaException {

    /**
     * Carries only a message, with no cause attached.
     */
    public BrabeLiaProcessingException(String message) {
        super(message);
    }
}
