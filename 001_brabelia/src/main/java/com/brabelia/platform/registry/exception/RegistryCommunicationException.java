package com.brabelia.platform.registry.exception;

/**
 * Thrown when a registered remote object (a VM controller) cannot be reached.
 */
public class RegistryCommunicationException extends RegistryException {

    /**
     * The cause may be null, as when a VM has no remote stub.
     */
    public RegistryCommunicationException(Throwable e, String code, String message) {
        super(e, code, message);
    }
}
