package com.brabelia.core;

import org.eclipse.core.runtime.IStatus;

/**
 * Messages and logging of one plugin: strings come from the plugin's resource bundle, log entries
 * go to the plugin's log. Severities are those of {@link IStatus}.
 */
public interface PluginUtil {

    /**
     * Returns the text for the key, or <code>&lt;Missing message for key "key"&gt;</code> when the
     * bundle lacks it.
     */
    String getString(String key);

    /**
     * Returns the text for the key with its <code>{n}</code> placeholders filled by
     * {@link java.text.MessageFormat}; an array argument gives the parameters one by one.
     */
    String getString(String key, Object... parameters);

    void log(IStatus status);

    /** Logs the throwable as an error. */
    void log(Throwable throwable);

    /** Logs the message as information. */
    void log(String message);

    /**
     * severity is an IStatus constant such as IStatus.WARNING.
     */
    void log(int severity, String message);

    void log(int severity, Throwable throwable, String message);
}
