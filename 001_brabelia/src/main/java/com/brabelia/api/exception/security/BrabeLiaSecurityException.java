package com.brabelia.api.exception.security;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Base of the exceptions raised by the security services (membership, session, authorization).
 */
public class BrabeLiaSecurityException extends BrabeLiaException {

    /**
     * Checked, so callers of the security services must catch or declare it.
     */
    public BrabeLiaSecurityException(String message) {
        super(message);
    }
}
