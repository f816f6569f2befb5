package com.brabelia.metamodels.db.model.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * An id could not be looked up or created in the design time catalog.
 */
public class IDException extends BrabeLiaException {

    /**
     * Wraps the cause of the failed lookup or creation.
     */
    public IDException(Throwable e) {
        super(e);
    }

    public IDException(Throwable e, String message) {
        super(e, message);
    }
}
