package com.brabelia.metamodels.db.model.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * A model could not be processed into the design time catalog.
 */
public class ProcessingException extends BrabeLiaException {

    /**
     * Wraps the cause; it carries no message of its own.
     */
    public ProcessingException(Throwable e) {
        super(e);
    }
}
