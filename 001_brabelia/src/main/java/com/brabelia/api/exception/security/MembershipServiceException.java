package com.brabelia.api.exception.security;

/**
 * Thrown when the membership service cannot authenticate or look up users and groups.
 */
public class MembershipServiceException extends BrabeLiaSecurityException {

    /**
     * Handlers of BrabeLiaSecurityException catch this one too.
     */
    public MembershipServiceException(String message) {
        super(message);
    }
}
