package com.brabelia.platform.registry.exception;

/**
 * Thrown when no service is bound under the requested ID.
 */
public class ServiceNotBoundException extends RegistryException {

    /**
     * Thrown by the lookups of VMRegistryBinding when no binding has the ServiceID.
     */
    public ServiceNotBoundException(String code, String message) {
        super(code, message);
    }
}
