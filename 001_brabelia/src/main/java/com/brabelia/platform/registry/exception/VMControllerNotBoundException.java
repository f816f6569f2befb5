package com.brabelia.platform.registry.exception;

/**
 * Thrown when no VM controller is bound under the requested ID.
 */
public class VMControllerNotBoundException extends RegistryException {

    public VMControllerNotBoundException(String code, String message) {
        super(code, message);
    }

    /**
     * This form keeps the underlying failure along with the code and the message.
     */
    public VMControllerNotBoundException(Throwable e, String code, String message) {
        super(e, code, message);
    }
}
