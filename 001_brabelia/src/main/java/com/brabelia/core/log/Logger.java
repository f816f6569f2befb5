package com.brabelia.core.log;

/**
 * Writes messages of one plugin to a log. Severities are those of
 * {@link org.eclipse.core.runtime.IStatus} (1 info, 2 warning, 4 error).
 */
public interface Logger {

    /**
     * Severity is one of the IStatus constants, e.g. 4 for an error.
     */
    void log(int severity, String message);

    void log(int severity, Throwable throwable, String message);
}
