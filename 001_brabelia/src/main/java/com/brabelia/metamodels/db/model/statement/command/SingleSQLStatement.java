package com.brabelia.metamodels.db.model.statement.command;

import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/* Object wrapper for a single SQL statement string without parameters.  This class will create a
 * Statement and execute the SQL string with it.  If there are problems executing the statement, a warning
 * status will be added to the MetabaseRepositoryShredderComponentRequest which contains this statement.
 */
public class SingleSQLStatement extends AbstractSQLStatement {

    public SingleSQLStatement( MetabaseRepositoryShredderComponentRequest message, String statement ) {
        super(message, statement);
    }

    /**
     * Creates a Statement on the given connection and executes the SQL
     * string with it.
     *
     * @param conn -
     *            connection passed in by execute(ConnectionPool)
     * @throws SQLException -
     *             if there are problems creating or executing the
     *             Statement.
     */
    protected void executeStatement( Connection conn ) throws SQLException {
        // No parameters: the SQL string runs as is, and any values must already be part of it.
        Statement sqlStatement = conn.createStatement();
        try {
            // An SQLException here propagates to AbstractSQLStatement.execute(), which rolls back
            // and records a warning.
            sqlStatement.execute(this.statement);
        }
        finally {
            if (sqlStatement != null) {
                try {
                    sqlStatement.close();
                }
                catch (SQLException sq) {
                    // If connection is bad the Statement is already closed
                    // continue.
                }
            }
        }
    }
}
