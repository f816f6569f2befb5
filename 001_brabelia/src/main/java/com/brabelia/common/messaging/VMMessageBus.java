package com.brabelia.common.messaging;

import com.brabelia.core.event.AsynchEventBroker;
import com.brabelia.core.event.EventBroker;
import com.brabelia.core.event.EventObjectListener;
import com.brabelia.core.event.EventSourceException;

import java.util.EventObject;

/**
 * The message bus of this VM. All instances share one asynchronous broker, so an event sent on one
 * instance reaches the listeners registered on any other instance in the VM.
 */
public class VMMessageBus implements MessageBus {

    /**
     * Static, so every instance shares one broker. Listeners stay registered for the life of the
     * class, not of an instance.
     */
    private static final EventBroker BROKER = new AsynchEventBroker();

    public void addListener(Class eventClass, EventObjectListener listener) throws MessagingException {
        try {
            BROKER.addListener(eventClass, listener);
        } catch (EventSourceException e) {
            // The broker's exception is wrapped with its own message, so callers only handle
            // MessagingException.
            throw new MessagingException(e, e.getMessage());
        }
    }

    public void removeListener(EventObjectListener listener) throws MessagingException {
        try {
            BROKER.removeListener(listener);
        } catch (EventSourceException e) {
            throw new MessagingException(e, e.getMessage());
        }
    }

    /**
     * Catches nothing and declares no exception, unlike addListener and removeListener.
     */
    public void processEvent(EventObject event) {
        BROKER.processEvent(event);
    }
}
