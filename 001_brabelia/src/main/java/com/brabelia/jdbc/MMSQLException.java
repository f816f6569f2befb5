package com.brabelia.jdbc;

import java.sql.SQLException;

/**
 * The SQLException that the product's JDBC layer raises for its own errors.
 */
public class MMSQLException extends SQLException {

    private MMSQLException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @param exception the cause, or null
     * @param message the message; when null, the cause's message is used
     */
    public static MMSQLException create(Throwable exception, String message) {
        // An explicit message wins. With neither a message nor a cause, the message stays null.
        if (message == null && exception != null) {
            message = exception.getMessage();
        }
        return new MMSQLException(message, exception);
    }
}
