package com.brabelia.api.exception;

/**
 * Thrown when a component (service, connector, plugin) fails or cannot do its work.
 */
public class BrabeLiaComponentException extends BrabeLiaException {

    /**
     * Carries only a message; this constructor attaches no cause.
     */
    public BrabeLiaComponentException(String message) {
        super(message);
    }
}
