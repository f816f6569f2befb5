package com.brabelia.api.exception.security;

/**
 * Thrown when a session ID or token names no valid session.
 */
public class InvalidSessionException extends BrabeLiaSecurityException {

    /**
     * Handlers of BrabeLiaSecurityException catch this one too.
     */
    public InvalidSessionException(String message) {
        super(message);
    }
}
