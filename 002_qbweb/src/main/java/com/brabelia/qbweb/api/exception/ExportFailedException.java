package com.brabelia.qbweb.api.exception;

/**
 * This exception is thrown when export of results doesn't succeed.
 */
public class ExportFailedException extends Exception {
    /**
     * Empty constructor
     */
    public ExportFailedException() {
    }

    /**
     * Creates a new ExportFailedException.
     * @param message Message.
     */
    public ExportFailedException(final String message) {
        // The message is kept as the exception's detail message; the empty constructor leaves it
        // null.
        super(message);
    }
}
