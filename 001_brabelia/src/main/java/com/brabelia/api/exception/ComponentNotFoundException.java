package com.brabelia.api.exception;

/**
 * Thrown when a component that is looked up is not registered.
 */
public class ComponentNotFoundException extends BrabeLiaComponentException {

    /**
     * Handlers of BrabeLiaComponentException catch this one too, as a subclass.
     */
    public ComponentNotFoundException(String message) {
        super(message);
    }
}
