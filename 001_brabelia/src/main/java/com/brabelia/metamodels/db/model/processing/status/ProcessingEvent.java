package com.brabelia.metamodels.db.model.processing.status;

import com.brabelia.metamodels.db.model.DBModelPlugin;

import org.eclipse.core.runtime.Status;

/**
 * A status (information, warning or error) recorded while a request is processed.
 */
public class ProcessingEvent extends Status {

    /**
     * Severity is an IStatus constant; the plugin id is always DBModelPlugin.PLUGIN_ID.
     */
    public ProcessingEvent(int severity, String message) {
        super(severity, DBModelPlugin.PLUGIN_ID, message);
    }

    public ProcessingEvent(int severity, String message, Throwable cause) {
        super(severity, DBModelPlugin.PLUGIN_ID, message, cause);
    }
}
