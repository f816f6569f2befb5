package com.brabelia.api.exception.security;

/**
 * Thrown when a user name is not known to the membership service.
 */
public class InvalidUserException extends BrabeLiaSecurityException {

    /**
     * Handlers of BrabeLiaSecurityException catch this one too.
     */
    public InvalidUserException(String message) {
        super(message);
    }
}
