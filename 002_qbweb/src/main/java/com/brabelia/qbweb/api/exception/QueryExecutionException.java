package com.brabelia.qbweb.api.exception;

/**
 * This exception is thrown when query execution doesn't succeed.
 */
public class QueryExecutionException extends Exception {
    /**
     * Empty constructor
     */
    public QueryExecutionException() {
    }

    /**
     * Creates a new QueryExecutionException.
     * @param message Message.
     */
    public QueryExecutionException(final String message) {
        // The message is kept as the detail message; the empty constructor leaves it null.
        super(message);
    }
}
