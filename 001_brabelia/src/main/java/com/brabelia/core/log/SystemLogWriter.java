package com.brabelia.core.log;

import com.brabelia.internal.core.log.BasePlatformLogWriter;

import java.io.OutputStreamWriter;
import java.io.Writer;

import org.eclipse.core.runtime.IStatus;

/**
 * Writes log entries to System.out. The shared
 * {@link com.brabelia.internal.core.log.PlatformLog#getInstance() platform log} starts with one.
 */
public class SystemLogWriter extends BasePlatformLogWriter implements LogListener {

    public void logMessage(IStatus status, long time, String pluginId, String type) {
        try {
            // No charset is given, so the platform default is used.
            Writer writer = new OutputStreamWriter(System.out);
            write(writer, status, time, type, pluginId, 0);
            // Flushed but not closed, because closing this writer would close System.out.
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    /** System.out stays open. */
    public void shutdown() {
    }
}
