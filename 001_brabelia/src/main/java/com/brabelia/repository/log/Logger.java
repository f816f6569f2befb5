package com.brabelia.repository.log;

import com.brabelia.repository.core.util.I18n;
import com.brabelia.repository.core.util.I18nObject;

import org.apache.commons.logging.Log;

/**
 * This Logger is a wrapper around the platform logging.
 * The context that is set during construction is prepended to every message.
 * It also prepends the ID of I18n messages and handles formatting
 * of parameters.
 */
public final class Logger {
    private static final String ERROR = "ERROR: "; //$NON-NLS-1$
    private static final String WARNING = "WARNING: "; //$NON-NLS-1$
    /**
     * Shared by all Logger instances; it must be set before a Logger is constructed.
     */
    private static Log platformLogger;
    private String context;

    /**
     * Sets the platform logger that all Logger instances write to.
     * Must be called before any Logger is constructed.
     * @param logger the wrapped platform logger
     */
    public static void setPlatformLogger(Log logger) {
        platformLogger = logger;
    }

    /**
     * The context is most often the application name
     * @param context used to distingish this logger from others (if more than
     * one exists at a time).  Should not be <code>null</code>.
     */
    public Logger(String context) {
        // Fails early, so that the log methods can use platformLogger without a null check.
        if (platformLogger==null) {
            throw new IllegalStateException();
        }
    	// A null context prints as "[null]" in every message.
    	this.context = context;
    }

    /**
     * Emit a debug message.
     * @param message
     */
    public void debug(String message) {
    	platformLogger.debug(format(message));
    }

    /**
     * Translate and emit an error
     * @param message
     */
    public void error(I18nObject message) {
    	platformLogger.error(format(ERROR, message));
    }

    /**
     * Emit an error message
     * @param message
     */
    public void error(String message) {
    	platformLogger.error(format(ERROR + message));
    }

    /**
     * Translate and emit an error.
     * @param message
	 * @param arg1
     */
    public void error(I18nObject message, Object arg1) {
    	platformLogger.error(format(ERROR, message, arg1));
    }

    /**
     * Translate and emit an error.
     * @param message
     */
    public void error(I18nObject message, Object arg1, Object arg2) {
    	platformLogger.error(format(ERROR, message, arg1, arg2));
    }

    /**
     * Print the back trace of a an error
     * @param error
     */
    public void error(Throwable error) {
    	// The prefix comes before the error text, and the stack frames follow on the same line.
    	platformLogger.error(format(error, ERROR));
    }

    private String format(String message){
    	// Casting to String selects the two-string overload, avoiding ambiguity with the
    	// I18nObject overloads.
    	return format(message, (String) null);
    }

    private String format(I18nObject message){
    	// No level prefix is added here; the id goes inside the brackets, as in [ctx:id].
    	return format(message.getText(), message.getId());
    }

    private String format(Throwable error, String message){

        // For example, ERROR and "bad" give "ERROR: bad\tat\tX.y(X.java:1)..." as a single line,
        // with no newlines.
        StringBuffer msg = new StringBuffer(message);
        String errMsg = error.getMessage();
        if (errMsg==null) {
            // When there is no message, the class name is logged so that the entry is never just
            // the prefix.
            msg.append(error.getClass().getName());
        } else {
            msg.append(errMsg);
        }

        StackTraceElement[] elems = error.getStackTrace();
        for(int i=0, len=elems.length; i < len; i++) {
            msg.append("\tat\t"); //$NON-NLS-1$
            msg.append(elems[i]);
        }

        // Goes through the no-id path, so only "[context] " is added.
        return format(msg.toString());
    }

    /**
     * Every message is built as "[context] msg" or "[context:id] msg".
     */
    private String format(String message, String id){

        StringBuffer msg = new StringBuffer();
        msg.append('[');
        msg.append(context);
        if (id!=null) {
            msg.append(':');
            msg.append(id);
        }
        msg.append("] ");//$NON-NLS-1$
        msg.append(message);

        return msg.toString();
    }

    private String format(String pfx, I18nObject message){
        String id = message.getId();
        // The prefix comes after the bracketed tag, for example "[ctx:id] ERROR: text".
        String msg = pfx + message.getText();

        return format(msg, id);
    }

    private String format(String pfx, I18nObject message, Object arg1){
        String id = message.getId();
        String msg = pfx + I18n.format(message, arg1);

        return format(msg, id);
    }

    private String format(String pfx, I18nObject message, Object arg1, Object arg2){
        String id = message.getId();
        String msg = pfx + I18n.format(message, arg1, arg2);

        return format(msg, id);
    }

    /**
     * Translate and emit an informational message.
     * @param message
     */
    public void info(I18nObject message) {
        platformLogger.info(format(message));
    }

    /**
     * Emit an informational message.
     * @param message
     */
    public void info(String message) {
        platformLogger.info(format(message));
    }

    /**
     * Translate and emit an informational message.
     * @param message
     */
    public void info(I18nObject message, Object arg1) {
        // No WARNING or ERROR prefix is added, matching the other info methods.
        platformLogger.info(format(I18n.format(message, arg1), message.getId()));
    }

    /**
     * @see org.apache.commons.logging.Log#isDebugEnabled()
     */
    public boolean isDebugEnabled() {
        return platformLogger.isDebugEnabled();
    }

    /**
     * @see org.apache.commons.logging.Log#isErrorEnabled()
     */
    public boolean isErrorEnabled() {
        return platformLogger.isErrorEnabled();
    }

    /**
     * @see org.apache.commons.logging.Log#isInfoEnabled()
     */
    public boolean isInfoEnabled() {
        return platformLogger.isInfoEnabled();
    }

    /**
     * @see org.apache.commons.logging.Log#isTraceEnabled()
     */
    public boolean isTraceEnabled() {
        return platformLogger.isTraceEnabled();
    }

    /**
     * @see org.apache.commons.logging.Log#isWarnEnabled()
     */
    public boolean isWarningEnabled() {
        return platformLogger.isWarnEnabled();
    }

    /**
     * Emit a trace message.
     * @param message
     */
    public void trace(String message) {
        platformLogger.trace(format(message));
    }

    /**
     * Translate and emit a warning.
     * @param message
     */
    public void warning(I18nObject message) {
        platformLogger.warn(format(WARNING, message));
    }

    /**
     * Emit a warning.
     * @param message
     */
    public void warning(String message) {
        platformLogger.warn(format(WARNING + message));
    }

    /**
     * Translate and emit a warning.
     * @param message
     */
    public void warning(I18nObject message, Object arg1) {
        platformLogger.warn(format(WARNING, message, arg1));
    }

    /**
     * Translate and emit a warning.
     * @param message
     */
    public void warning(I18nObject message, Object[] args) {
        // Built inline because no array-argument format helper exists; the result matches the
        // other warning overloads.
        platformLogger.warn(format(WARNING + I18n.format(message, args), message.getId()));
    }

    /**
     * Translate and emit a warning.
     * @param message
     */
    public void warning(I18nObject message, Object arg1, Object arg2) {
        platformLogger.warn(format(WARNING, message, arg1, arg2));
    }

    /**
     * Print the back trace of a an error
     * @param error
     */
    public void warning(Throwable error) {
        platformLogger.warn(format(error, WARNING));
    }
}
