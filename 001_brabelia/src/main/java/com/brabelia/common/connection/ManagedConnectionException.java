/*
 * Signals that a managed connection could not be obtained, carrying an error code and a message
 * and optionally the underlying cause.
 */
package com.brabelia.common.connection;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown when a managed connection cannot be obtained.
 */
public class ManagedConnectionException extends BrabeLiaException {

    public ManagedConnectionException(String code, String message) {
        super(code, message);
    }

    public ManagedConnectionException(Throwable e, String code, String message) {
        super(e, code, message);
    }
}
