package com.brabelia.jdbc.api;

import java.sql.SQLException;

/**
 * The result metadata of a prepared statement of the server: JDBC's, plus the number of
 * parameters of the statement.
 */
public interface ResultSetMetaData extends java.sql.ResultSetMetaData {

    /**
     * @return the number of parameters of the statement that the metadata describes
     */
    int getParameterCount() throws SQLException;
}
