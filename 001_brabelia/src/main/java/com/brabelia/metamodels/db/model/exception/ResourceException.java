package com.brabelia.metamodels.db.model.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * A resource (a connection of the pool) could not be obtained.
 */
public class ResourceException extends BrabeLiaException {

    /**
     * Wraps the cause of the failure and adds a message describing it.
     */
    public ResourceException(Throwable e, String message) {
        super(e, message);
    }
}
