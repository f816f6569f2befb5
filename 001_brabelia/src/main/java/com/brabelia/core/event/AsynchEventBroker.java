/*
 * Routes events to listeners registered per event class, matching by assignability, so a
 * registration for a superclass, or for Object as the catch-all, also reaches subclass events. The
 * registration methods share the listeners map under the object's lock. processEvent copies the
 * matching listeners on the caller's thread and queues their delivery on a single-thread executor,
 * so later registration changes do not affect an event already handed in.
 */
package com.brabelia.core.event;

import com.brabelia.common.log.LogManager;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An {@link EventBroker} that delivers events on one daemon thread of its own, in the order they
 * were given, so {@link #processEvent} returns at once. A listener that throws is logged and the
 * delivery goes on with the next one.
 */
public class AsynchEventBroker implements EventBroker {

    /** The registration key of listeners for all events. */
    private static final Class ALL_EVENTS = Object.class;

    /** Event class to list of listeners, in registration order. */
    private final Map listeners = new LinkedHashMap();

    /**
     * One worker keeps deliveries in submission order; being a daemon, it does not hold the VM
     * open, so deliveries still queued at exit do not run.
     */
    private final ExecutorService deliverer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsynchEventBroker"); //$NON-NLS-1$
            t.setDaemon(true);
            return t;
        }
    });

    public void processEvent(final EventObject event) {
        // The copy is taken now, under the lock, so listeners run without the lock held and may
        // add or remove listeners without disturbing this delivery.
        final List targets = getListeners(event.getClass());
        deliverer.execute(new Runnable() {
            public void run() {
                for (Iterator it = targets.iterator(); it.hasNext();) {
                    try {
                        ((EventObjectListener)it.next()).processEvent(event);
                    } catch (RuntimeException e) {
                        LogManager.logError("EVENT", e, "A listener failed to process the event " + event); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
        });
    }

    public synchronized void addListener(Class eventClass, EventObjectListener listener) throws EventSourceException {
        if (eventClass == null || listener == null) {
            throw new EventSourceException("Neither the event class nor the listener may be null."); //$NON-NLS-1$
        }
        List list = (List)listeners.get(eventClass);
        if (list == null) {
            list = new ArrayList();
            listeners.put(eventClass, list);
        }
        // Registering the same listener twice for one class has no effect; registering it for
        // another class adds a second entry.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void addListener(EventObjectListener listener) throws EventSourceException {
        addListener(ALL_EVENTS, listener);
    }

    public synchronized void removeListener(Class eventClass, EventObjectListener listener) {
        List list = (List)listeners.get(eventClass);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized void removeListener(EventObjectListener listener) {
        for (Iterator it = listeners.values().iterator(); it.hasNext();) {
            ((List)it.next()).remove(listener);
        }
    }

    public synchronized void removeAllListeners() {
        listeners.clear();
    }

    public synchronized List getListeners(Class eventClass) {
        List result = new ArrayList();
        for (Iterator it = listeners.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            // A listener under Object.class and one under EventObject both match any subclass
            // event, since each key is a supertype of it. Order follows each class's first
            // registration, then registration order within its list; the check below gives a
            // listener registered under two matching classes only one call.
            if (((Class)entry.getKey()).isAssignableFrom(eventClass)) {
                for (Iterator li = ((List)entry.getValue()).iterator(); li.hasNext();) {
                    Object listener = li.next();
                    if (!result.contains(listener)) {
                        result.add(listener);
                    }
                }
            }
        }
        return result;
    }
}
