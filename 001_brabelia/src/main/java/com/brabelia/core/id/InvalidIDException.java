package com.brabelia.core.id;

/**
 * Thrown when a text is not the text form of an id.
 */
public class InvalidIDException extends IDException {

    /**
     * Carries only a message; no cause is kept.
     */
    public InvalidIDException(String message) {
        super(message);
    }
}
