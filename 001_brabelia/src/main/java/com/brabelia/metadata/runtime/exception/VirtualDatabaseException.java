package com.brabelia.metadata.runtime.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown when a virtual database (VDB) cannot be read, deployed or changed.
 */
public class VirtualDatabaseException extends BrabeLiaException {

    public VirtualDatabaseException() {
        super();
    }

    public VirtualDatabaseException(String message) {
        super(message);
    }

    /**
     * The error code comes before the message; both are passed to the superclass as given.
     */
    public VirtualDatabaseException(String code, String message) {
        super(code, message);
    }
}
