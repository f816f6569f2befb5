package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Base of the engine's objects: a name, the configuration properties and the log writer that
 * messages go to.
 */
public class BaseObject {

    private String name;
    private Properties properties;
    private LogWriter logWriter;

    /**
     * Must be called before any log method, which would otherwise fail on a null writer; the
     * properties are kept as given.
     */
    public void init(String name, Properties props, LogWriter logger) throws BrabeLiaException {
        this.name = name;
        this.properties = props;
        this.logWriter = logger;
    }

    public String getName() {
        return name;
    }

    public Properties getProperties() {
        return properties;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    protected void logInfo(String msg) {
        logWriter.logInfo(msg);
    }

    protected void logWarning(String msg) {
        logWriter.logWarning(msg);
    }

    protected void logError(String msg) {
        logWriter.logError(msg);
    }

    /**
     * Logs the message followed by the exception's stack trace.
     */
    protected void logError(Throwable e, String msg) {
        logWriter.logError(msg + ": " + e.getMessage()); //$NON-NLS-1$
        // The stack trace follows the message line on the log's own stream.
        e.printStackTrace(logWriter.getOutputStream());
    }

    /**
     * Logs the exception's message and stack trace.
     */
    protected void logError(Throwable e) {
        // The class name serves as the message, e.g. "java.io.IOException: disk full".
        logError(e, e.getClass().getName());
    }

    /**
     * Returns the current time as a prefix for console messages.
     */
    protected String getTime() {
        // Gives, e.g., "14:05:09 ", with the trailing space so that the message can follow
        // directly.
        return new SimpleDateFormat("HH:mm:ss ").format(new Date()); //$NON-NLS-1$
    }

    /**
     * Does nothing here; subclasses that hold resources override it.
     */
    public void cleanup() throws BrabeLiaException {
    }

    /**
     * Closes the log writer.
     */
    public void shutDown() throws Exception {
        if (logWriter != null) {
            logWriter.closeFile();
        }
    }
}
