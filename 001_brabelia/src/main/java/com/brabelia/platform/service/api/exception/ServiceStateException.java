package com.brabelia.platform.service.api.exception;

/**
 * Thrown when a service is called in a state (not initialized, closed, failed) that refuses calls.
 */
public class ServiceStateException extends ServiceException {

    /**
     * A subclass, so code catching ServiceException also catches state refusals.
     */
    public ServiceStateException(String message) {
        super(message);
    }
}
