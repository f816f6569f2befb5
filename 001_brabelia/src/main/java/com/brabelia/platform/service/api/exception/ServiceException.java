package com.brabelia.platform.service.api.exception;

import com.brabelia.api.exception.BrabeLiaComponentException;

/**
 * Thrown when a service fails to do its work.
 */
public class ServiceException extends BrabeLiaComponentException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(Throwable e, String message) {
        super(message);
        // The cause can be set only once. Calling initCause again on this exception throws
        // IllegalStateException.
        initCause(e);
    }
}
