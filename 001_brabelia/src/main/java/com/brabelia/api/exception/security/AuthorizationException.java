package com.brabelia.api.exception.security;

/**
 * Thrown when a caller lacks the permission for an action or resource.
 */
public class AuthorizationException extends BrabeLiaSecurityException {

    /**
     * Handlers of BrabeLiaSecurityException and BrabeLiaException catch this one too.
     */
    public AuthorizationException(String message) {
        super(message);
    }
}
