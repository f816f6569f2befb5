/*
 * Signals that an application could not be initialized, given a message or a wrapped cause.
 */
package com.brabelia.common.application.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * An application could not be initialized.
 */
public class ApplicationInitializationException extends BrabeLiaException {

    public ApplicationInitializationException(String message) {
        super(message);
    }

    public ApplicationInitializationException(Throwable e) {
        // The cause's message becomes this message; a null cause gives a null message.
        super(e);
    }
}
