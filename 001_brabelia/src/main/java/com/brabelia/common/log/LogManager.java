package com.brabelia.common.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static log of the server side code. Each message has a context (the area that logs it) and a
 * level; it is recorded when its level is at or below the configured one, the system property
 * <code>brabelia.log.level</code> (1 critical, 2 error, 3 warning, 4 info (default), 5 detail,
 * 6 trace, 0 none). Recorded messages are appended to the file named by the system property
 * <code>brabelia.log.file</code>, or written to System.out when it is not set. A message is any
 * object; the parts of an Object[] are written separated by spaces.
 * After {@link #stop()} nothing more is recorded.
 */
public final class LogManager {

    static final String LEVEL_PROPERTY = "brabelia.log.level"; //$NON-NLS-1$
    static final String FILE_PROPERTY = "brabelia.log.file"; //$NON-NLS-1$

    static final int NONE = 0;
    static final int CRITICAL = 1;
    static final int ERROR = 2;
    static final int WARNING = 3;
    static final int INFO = 4;
    static final int DETAIL = 5;
    static final int TRACE = 6;

    /**
     * Indexed by level value, so the order must match the constants 0 to 6.
     */
    private static final String[] LEVEL_NAMES = {"NONE", "CRITICAL", "ERROR", "WARNING", "INFO", "DETAIL", "TRACE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

    private static boolean stopped;
    private static PrintStream fileStream;

    private LogManager() {
    }

    /**
     * Tells whether a message of the level in the context would be recorded, so that callers can
     * skip building it.
     */
    public static boolean isMessageToBeRecorded(String context, int level) {
        // The property is read on every call, so a change takes effect at once. A non-numeric
        // value falls back to INFO. Levels of 0 or below are never recorded, and context plays no
        // part in the decision.
        return !stopped && level > NONE && level <= Integer.getInteger(LEVEL_PROPERTY, INFO).intValue();
    }

    public static void logCritical(String context, Object message) {
        log(CRITICAL, context, null, message);
    }

    public static void logCritical(String context, Throwable e, Object message) {
        log(CRITICAL, context, e, message);
    }

    public static void logError(String context, Object message) {
        log(ERROR, context, null, message);
    }

    public static void logError(String context, Throwable e, Object message) {
        log(ERROR, context, e, message);
    }

    public static void logWarning(String context, Object message) {
        log(WARNING, context, null, message);
    }

    public static void logInfo(String context, Object message) {
        log(INFO, context, null, message);
    }

    public static void logDetail(String context, Object message) {
        log(DETAIL, context, null, message);
    }

    public static void logDetail(String context, Throwable e, Object message) {
        log(DETAIL, context, e, message);
    }

    public static void logTrace(String context, Object message) {
        log(TRACE, context, null, message);
    }

    /** Stops recording and closes the log file. */
    public static synchronized void stop() {
        // With stopped set, log returns before getStream, so the file is not reopened.
        stopped = true;
        if (fileStream != null) {
            fileStream.close();
            fileStream = null;
        }
    }

    public static boolean isManagerStopped() {
        return stopped;
    }

    /**
     * Synchronized together with stop, so a message is not written to a stream that stop is
     * closing.
     */
    private static synchronized void log(int level, String context, Throwable e, Object message) {
        if (!isMessageToBeRecorded(context, level)) {
            return;
        }
        StringBuffer line = new StringBuffer();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())).append(' '); //$NON-NLS-1$
        // level is at least 1 here, and the public methods pass only 1 to 6, all inside
        // LEVEL_NAMES.
        line.append(LEVEL_NAMES[level]).append(" [").append(context).append("] "); //$NON-NLS-1$ //$NON-NLS-2$
        // For example, {"a", 1} is written as "a 1". A null element is written as "null".
        if (message instanceof Object[]) {
            Object[] parts = (Object[])message;
            for (int i = 0; i < parts.length; i++) {
                line.append(i > 0 ? " " : "").append(parts[i]); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else {
            line.append(message);
        }
        PrintStream out = getStream();
        out.println(line);
        if (e != null) {
            e.printStackTrace(out);
        }
        out.flush();
    }

    private static PrintStream getStream() {
        // Read for every message. Once a file is open it is kept even if the property later names
        // another file. Clearing the property switches back to System.out.
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            return System.out;
        }
        if (fileStream == null) {
            try {
                // Opened for appending, in UTF-8, with automatic flushing.
                fileStream = new PrintStream(new FileOutputStream(file, true), true, "UTF-8"); //$NON-NLS-1$
            } catch (IOException e) {
                // fileStream stays null, so opening is tried again on the next message.
                System.err.println("Unable to open the log file " + file + "; logging to System.out"); //$NON-NLS-1$ //$NON-NLS-2$
                return System.out;
            }
        }
        return fileStream;
    }
}
