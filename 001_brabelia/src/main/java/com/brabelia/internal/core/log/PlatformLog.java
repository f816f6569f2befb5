package com.brabelia.internal.core.log;

import com.brabelia.core.log.LogListener;
import com.brabelia.core.log.SystemLogWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * A log that hands each entry to its {@link LogListener}s. The shared instance starts with a
 * {@link SystemLogWriter}; other instances start with none.
 */
public class PlatformLog {

    private static final PlatformLog INSTANCE = new PlatformLog();
    static {
        // This runs after INSTANCE is created, so the shared log gets exactly one SystemLogWriter
        // when the class loads.
        INSTANCE.addListener(new SystemLogWriter());
    }

    private final String name;
    private final List listeners = new ArrayList();

    public PlatformLog() {
        this(null);
    }

    /**
     * @param name name of the log, given to the listeners with each entry
     */
    public PlatformLog(String name) {
        this.name = name;
    }

    public static PlatformLog getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(LogListener listener) {
        listeners.add(listener);
    }

    /** Removes the listener and shuts it down. */
    public synchronized void removeListener(LogListener listener) {
        // Only a listener that was registered is shut down; remove takes the first equal entry.
        if (listeners.remove(listener)) {
            listener.shutdown();
        }
    }

    /** Returns a copy of the current listeners. */
    public synchronized Collection getLogListeners() {
        return new ArrayList(listeners);
    }

    /**
     * Hands the entry, logged now by the plugin, to every listener.
     */
    public synchronized void logMessage(IStatus status, String pluginId) {
        // One time is taken for all listeners, so they all record the same moment.
        long time = System.currentTimeMillis();
        // Listeners run under the log's lock, so adding or removing a listener from another thread
        // waits until every listener has been called.
        for (int i = 0; i < listeners.size(); i++) {
            ((LogListener)listeners.get(i)).logMessage(status, time, pluginId, name);
        }
    }
}
