package com.brabelia.common.messaging;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown when a message bus cannot register a listener or deliver an event.
 */
public class MessagingException extends BrabeLiaException {

    public MessagingException(Throwable e, String message) {
        // Passes the cause and text on to BrabeLiaException unchanged.
        super(e, message);
    }
}
