package com.brabelia.platform.registry.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown when the cluster registry cannot be built or read.
 */
public class RegistryException extends BrabeLiaException {

    public RegistryException(String code, String message) {
        super(code, message);
    }

    /**
     * Keeps the cause, such as a MessagingException from the bus, along with the message code.
     */
    public RegistryException(Throwable e, String code, String message) {
        super(e, code, message);
    }
}
