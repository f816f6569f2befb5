package com.brabelia.common.messaging;

import com.brabelia.core.event.EventObjectListener;

import java.util.EventObject;

/**
 * Carries events between the components of the product: an event given to {@link #processEvent}
 * reaches every listener registered for its class or a superclass of it.
 */
public interface MessageBus {

    void addListener(Class eventClass, EventObjectListener listener) throws MessagingException;

    void removeListener(EventObjectListener listener) throws MessagingException;

    /**
     * Implementations report delivery failures as MessagingException. VMMessageBus declares none.
     */
    void processEvent(EventObject event) throws MessagingException;
}
