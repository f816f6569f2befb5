package com.brabelia.core.util;

import com.brabelia.core.PluginUtil;
import com.brabelia.internal.core.log.PlatformLog;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * {@link PluginUtil} over one resource bundle per plugin id. Log entries go to the shared
 * {@link PlatformLog} until {@link #initializePlatformLogger(Plugin)} binds them to the running
 * plugin's own log.
 */
public class PluginUtilImpl implements PluginUtil {

    private final String pluginId;
    private final ResourceBundle bundle;
    private ILog platformLogger;

    /**
     * @param bundleName name that the bundle was loaded by; the lookups use the bundle itself
     */
    public PluginUtilImpl(String pluginId, String bundleName, ResourceBundle bundle) {
        this.pluginId = pluginId;
        this.bundle = bundle;
    }

    /**
     * From now on log entries go to the log of the started plugin.
     */
    public void initializePlatformLogger(Plugin plugin) {
        this.platformLogger = plugin.getLog();
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields a visible marker instead of an exception, so callers always get
            // text.
            return "<Missing message for key \"" + key + "\">"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public String getString(String key, Object... parameters) {
        try {
            // MessageFormat treats single quotes as escapes, so a literal quote in the message
            // must be doubled.
            return MessageFormat.format(bundle.getString(key), parameters);
        } catch (MissingResourceException e) {
            // The marker for a missing key carries none of the parameters.
            return getString(key);
        }
    }

    public void log(IStatus status) {
        // Until initializePlatformLogger has run, entries go to the shared PlatformLog together
        // with the plugin id.
        if (platformLogger != null) {
            platformLogger.log(status);
        } else {
            PlatformLog.getInstance().logMessage(status, pluginId);
        }
    }

    public void log(Throwable throwable) {
        // The localized message may be null.
        log(IStatus.ERROR, throwable, throwable.getLocalizedMessage());
    }

    public void log(String message) {
        log(IStatus.INFO, message);
    }

    public void log(int severity, String message) {
        log(severity, null, message);
    }

    public void log(int severity, Throwable throwable, String message) {
        log(new Status(severity, pluginId, 0, message, throwable));
    }
}
