package com.brabelia.core.event;

import com.brabelia.core.BrabeLiaCoreException;

/**
 * Thrown when a listener cannot be added to or removed from an event source.
 */
public class EventSourceException extends BrabeLiaCoreException {

    /**
     * Carries only a message; no cause is kept.
     */
    public EventSourceException(String message) {
        super(message);
    }
}
