package com.brabelia.api.exception.security;

/**
 * Thrown when authorization policies cannot be read or changed.
 */
public class AuthorizationMgmtException extends BrabeLiaSecurityException {

    /**
     * Handlers of BrabeLiaSecurityException catch this one too, as a subclass.
     */
    public AuthorizationMgmtException(String message) {
        super(message);
    }
}
