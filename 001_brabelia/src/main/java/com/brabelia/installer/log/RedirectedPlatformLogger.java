package com.brabelia.installer.log;

import com.brabelia.core.log.LogListener;
import com.brabelia.core.log.SystemLogWriter;
import com.brabelia.internal.core.log.BasePlatformLogWriter;
import com.brabelia.internal.core.log.PlatformLog;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;

/**
 * Writes log messages to a Writer.
 */
public class RedirectedPlatformLogger extends BasePlatformLogWriter implements LogListener {
    private Writer writer;

    /**
     * Creates a new writer from the specified OutputStream.  A buffered
     * {@link Writer} is created from the {@link OutputStream}.
     */
    public RedirectedPlatformLogger(OutputStream stream) {
        try {
            // UTF-8 is requested so the log bytes do not depend on the platform default charset.
            // The fallback below uses the platform default.
            writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8")); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            writer = new BufferedWriter(new OutputStreamWriter(stream));
        }
        // This affects the shared PlatformLog instance. Once any logger of this type is built, no
        // SystemLogWriter echoes messages to System.out.
        removeSystemLogWriterListener();
    }
    
    /**
     * <p>Removes all known listeners of PlatformLog which output to System.out.
     * Currently, this means that all {@link SystemLogWriter}s are removed from
     * the {@link PlatformLog}.</p>
     */    
    public static final void removeSystemLogWriterListener() {
        Collection l = PlatformLog.getInstance().getLogListeners();
        Iterator i = l.iterator();
        while(i.hasNext()) {
            LogListener ll = (LogListener)i.next();
            if (ll instanceof SystemLogWriter) {
                PlatformLog.getInstance().removeListener(ll);
            }
        }        
    }
    

    /* (non-Javadoc)
     * @see com.brabelia.core.log.LogListener#logMessage(org.eclipse.core.runtime.IStatus, long, java.lang.String, java.lang.String)
     */
    public void logMessage(IStatus status, long time, String pluginId, String type) {
        try {
            boolean flush = false;
            try {
                // Both severities are written the same way.
                if (status.getSeverity() == IStatus.ERROR) {
                    write(
                        writer,
                        status,
                        time,
                        type,
                        null,
                        0);
                    
                    flush = true;
                } else {
                    write(
                        writer,
                        status,
                        time,
                        type,
                        null,
                        0);
                }

            } finally {
                // Every message is flushed, whatever its severity. The flush sits in finally, so
                // buffered text reaches the stream even when write throws.
                if (flush) {
                    writer.flush();
                } else {
                    writer.flush();
                }
            }

        } catch (Exception e) {
            // Write and flush failures go to System.err and are not rethrown, so a broken stream
            // never interrupts the code that logged.
            System.err.println("An exception occurred while writing to the log:"); //$NON-NLS-1$
            e.printStackTrace(System.err);
        }
    }


    /**
     * Since the writer provided in the constructor may not be closed here,
     * this method does nothing.
     */
    public void shutdown() {}
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // This returns false even for the same instance, so no lookup by equals ever matches this
        // logger.
        return false;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // The constant hash stays consistent with equals.
        int hash = 0;
        return hash;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return null;
    }
    

}
