package com.brabelia.core;

/**
 * The unchecked exception of the core: a message or a wrapped cause.
 */
public class BrabeLiaRuntimeException extends RuntimeException {

    public BrabeLiaRuntimeException(String message) {
        super(message);
    }

    /** The message is the cause's message. */
    public BrabeLiaRuntimeException(Throwable e) {
        // A null cause gives a null message rather than a NullPointerException.
        super(e == null ? null : e.getMessage(), e);
    }
}
