package com.brabelia.core.log;

import org.eclipse.core.runtime.IStatus;

/**
 * Receives the entries of a {@link com.brabelia.internal.core.log.PlatformLog}.
 */
public interface LogListener {

    /**
     * Records one entry.
     * @param status the entry
     * @param time when it was logged, in milliseconds since 1970
     * @param pluginId the plugin that logged it
     * @param type the name of the log, may be null
     */
    void logMessage(IStatus status, long time, String pluginId, String type);

    /** Called when the listener is removed from its log; releases what it holds open. */
    void shutdown();
}
