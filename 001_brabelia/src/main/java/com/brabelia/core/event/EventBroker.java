package com.brabelia.core.event;

import java.util.List;

/**
 * Hands the events given to {@link #processEvent} on to the listeners registered for the event's
 * class (or a superclass of it) and to those registered for all events.
 */
public interface EventBroker extends EventObjectListener {

    /** Registers the listener for events that are instances of <code>eventClass</code>. */
    void addListener(Class eventClass, EventObjectListener listener) throws EventSourceException;

    /** Registers the listener for all events. */
    void addListener(EventObjectListener listener) throws EventSourceException;

    /**
     * Undoes only the registration made with addListener for this class; global registrations of
     * the same listener stay.
     */
    void removeListener(Class eventClass, EventObjectListener listener) throws EventSourceException;

    /** Removes the listener from every registration. */
    void removeListener(EventObjectListener listener) throws EventSourceException;

    /**
     * Clears the class-bound and the global registrations alike.
     */
    void removeAllListeners() throws EventSourceException;

    /** @return the listeners that an event of the given class would reach */
    List getListeners(Class eventClass);
}
