package com.brabelia.internal.core.log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * Base of the log listeners that write entries as text: one line per entry (time, log name,
 * severity, plugin, message), then the stack trace, then the children of a multi-status indented.
 */
public abstract class BasePlatformLogWriter {

    /**
     * Writes the entry and its children to the writer.
     * @param pluginId written with the message; null takes the status's own plugin id
     * @param depth nesting level of the entry, one indent per level
     */
    protected void write(Writer writer, IStatus status, long time, String type, String pluginId, int depth)
        throws IOException {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < depth; i++) {
            line.append("  "); //$NON-NLS-1$
        }
        // A new format is made on each call because SimpleDateFormat is not thread-safe; it uses
        // the default time zone.
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time))).append(' '); //$NON-NLS-1$
        if (type != null) {
            line.append('[').append(type).append("] "); //$NON-NLS-1$
        }
        line.append(getSeverityText(status.getSeverity())).append(' ');
        line.append(pluginId != null ? pluginId : status.getPlugin()).append(": "); //$NON-NLS-1$
        line.append(status.getMessage()).append(System.getProperty("line.separator")); //$NON-NLS-1$
        writer.write(line.toString());
        if (status.getException() != null) {
            // The PrintWriter is flushed rather than closed, because closing it would also close
            // the caller's writer.
            PrintWriter printer = new PrintWriter(writer);
            status.getException().printStackTrace(printer);
            printer.flush();
        }
        IStatus[] children = status.getChildren();
        for (int i = 0; i < children.length; i++) {
            // Children reuse the parent's time, type and plugin id; only the indent grows, by two
            // spaces per level.
            write(writer, children[i], time, type, pluginId, depth + 1);
        }
    }

    private static String getSeverityText(int severity) {
        switch (severity) {
            case IStatus.ERROR: return "ERROR"; //$NON-NLS-1$
            case IStatus.WARNING: return "WARNING"; //$NON-NLS-1$
            case IStatus.INFO: return "INFO"; //$NON-NLS-1$
            case IStatus.CANCEL: return "CANCEL"; //$NON-NLS-1$
            // Every other value, including OK, is written as "OK".
            default: return "OK"; //$NON-NLS-1$
        }
    }
}
