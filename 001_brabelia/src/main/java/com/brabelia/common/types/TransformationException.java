package com.brabelia.common.types;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * A value could not be transformed into the requested type.
 */
public class TransformationException extends BrabeLiaException {

    /**
     * Carries a message only; no cause is attached.
     */
    public TransformationException(String message) {
        super(message);
    }
}
