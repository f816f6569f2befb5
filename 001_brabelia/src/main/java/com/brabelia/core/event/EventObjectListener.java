package com.brabelia.core.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * A listener that is handed events as plain {@link EventObject}s.
 */
public interface EventObjectListener extends EventListener {

    /**
     * Called once for each event delivered to this listener.
     */
    void processEvent(EventObject obj);
}
