package com.brabelia.api.exception;

/**
 * Unchecked exception of the api layer, with an optional wrapped cause.
 */
public class BrabeLiaRuntimeException extends RuntimeException {

    /**
     * No cause is attached; the two-argument form wraps one.
     */
    public BrabeLiaRuntimeException(String message) {
        super(message);
    }

    public BrabeLiaRuntimeException(Throwable e, String message) {
        super(message, e);
    }
}
