/*
 * Turns each log call into an Eclipse Status tagged with the plugin's id, and hands it to the
 * PlatformLog together with that same id.
 */
package com.brabelia.internal.core.log;

import com.brabelia.core.log.Logger;

import org.eclipse.core.runtime.Status;

/**
 * {@link Logger} that writes the messages of one plugin to a {@link PlatformLog}.
 */
public class PluginLogger implements Logger {

    private final String pluginId;
    private final PlatformLog platformLog;

    public PluginLogger(String pluginId, PlatformLog platformLog) {
        this.pluginId = pluginId;
        this.platformLog = platformLog;
    }

    public void log(int severity, String message) {
        log(severity, null, message);
    }

    public void log(int severity, Throwable throwable, String message) {
        // The status code is always 0, and the severity is passed through as given.
        platformLog.logMessage(new Status(severity, pluginId, 0, message, throwable), pluginId);
    }
}
