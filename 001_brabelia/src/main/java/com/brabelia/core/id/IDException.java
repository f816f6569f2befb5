package com.brabelia.core.id;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Base of the exceptions about object ids.
 */
public class IDException extends BrabeLiaException {

    /**
     * Carries only a message; no cause is kept.
     */
    public IDException(String message) {
        super(message);
    }
}
