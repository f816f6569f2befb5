/*
 * Appends each log entry to the file and flushes it at once, under the object's lock so entries
 * from several threads do not interleave.
 */
package com.brabelia.core.log;

import com.brabelia.internal.core.log.BasePlatformLogWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.eclipse.core.runtime.IStatus;

/**
 * Appends log entries to a file (UTF-8), opened on the first entry and closed at shutdown.
 */
public class FileLogWriter extends BasePlatformLogWriter implements LogListener {

    private final File file;
    private Writer writer;

    public FileLogWriter(File file) {
        this.file = file;
    }

    public synchronized void logMessage(IStatus status, long time, String pluginId, String type) {
        try {
            // The file is opened in append mode, which keeps earlier contents; if opening fails
            // the writer stays null and the next entry tries again, and after shutdown the next
            // entry reopens the file.
            if (writer == null) {
                writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"); //$NON-NLS-1$
            }
            write(writer, status, time, type, pluginId, 0);
            writer.flush();
        } catch (IOException e) {
            // A failed entry is reported on System.err and dropped rather than thrown to the log.
            System.err.println("Unable to write to the log file " + file); //$NON-NLS-1$
            e.printStackTrace(System.err);
        }
    }

    public synchronized void shutdown() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                // nothing more to write to
            }
            writer = null;
        }
    }
}
