package com.brabelia.odbc;

/**
 * Logging context keys for ODBC connection and statement messages; the values are plain strings.
 */
public interface LogConstants {

    /**
     * Prefix string to all logging messages associated with the ODBC
     * connection.
     */
    static final String ODBC_CONNECTION = "ODBC_CONNECTION"; //$NON-NLS-1$

    /**
     * Prefix string to all logging messages associated with the ODBC
     * statement.
     */
    public static final String ODBC_STATEMENT = "ODBC_STATEMENT"; //$NON-NLS-1$
}
