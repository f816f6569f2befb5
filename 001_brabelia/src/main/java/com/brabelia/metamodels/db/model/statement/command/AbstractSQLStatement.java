package com.brabelia.metamodels.db.model.statement.command;

import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.exception.ResourceException;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.core.runtime.IStatus;

/* Base class for all SQLStatement implementations. */
public abstract class AbstractSQLStatement implements SQLStatement {
    // MetabaseRepository ShredderComponent wrapper class that is used to track the original
    // metabase command (uuid,sql statement,counts)
    private MetabaseRepositoryShredderComponentRequest message;
    // Statement String that will be used in the Statement or PreparedStatement created
    // to communicate with the database.
    protected String statement;

    public AbstractSQLStatement( MetabaseRepositoryShredderComponentRequest message, String statement ) {
        // Verify that the message instance passed in is not null.
        if (message == null) {
            throw new IllegalArgumentException(DBModelPlugin.Util.getString("AbstractSQLStatement.Unable_to_create_instance_of_AbstractSQLStatement._MetabaseRepositoryShredderComponentRequest_parameter_instance_was_null._1")); //$NON-NLS-1$
        }
        this.message = message;
        this.statement = statement;
        // Always true after the check above; statementAdded() here is paired with
        // statementProcessed() in execute(), so counts match.
        if (message != null) {
            message.statementAdded();
        } else {
            DBModelPlugin.Util.log(IStatus.WARNING,DBModelPlugin.Util.getString("AbstractSQLStatement.Unable_to_increment_the_number_of_SQL_statements_added_for_the_message_in_AbstractSQLStatement._The_message_was_null._1")); //$NON-NLS-1$
        }
    }

    /**
     * Abstract execute which must be implemented by the extended class.  This
     * method prevents duplication of resource allocation and dealocation
     * (i.e., Connections, Statements, and/or PreparedStatements.
     *
     * @param conn -
     *            connection passed in by execute(ConnectionPool)
     * @throws SQLException -
     *             if there are problems creating, building, or executing a
     *             PreparedStatement.
     */
    protected abstract void executeStatement( Connection conn ) throws SQLException;

    /* @see com.brabelia.metamodels.db.model.statement.command.SQLStatement#execute(com.brabelia.metamodels.db.model.pool.ConnectionPool) */
    public void execute( ConnectionPool pool ) throws ResourceException {
        String username = message.getUserName();
        // establish the connection
        Connection connection = pool.getConnection(username);
        try {
            // Execute the statement
            executeStatement(connection);
            // Commits explicitly; this assumes the pool hands out connections with auto-commit
            // off, since this class never changes it.
            connection.commit();
        }
        catch (SQLException e) {
            try {
                connection.rollback();
            }
            catch (SQLException sq) {
                // do nothing
            }
            // Record the error as a warning on the message
            String[] params = new String[] {this.statement};
            // A failed statement is rolled back and recorded as a warning, not thrown, so the
            // caller's queue worker keeps running.
            message.addWarningStatus(DBModelPlugin.Util.getString("AbstractSQLStatement.Unable_to_execute_the_statement__{0}_1",params), e); //$NON-NLS-1$
        }
        finally {
            // Mark the statement as processed
            message.statementProcessed();
            // release connection
            pool.returnConnection(connection);
        }
    }

    protected String getStatement() {
        return this.statement;
    }

    protected MetabaseRepositoryShredderComponentRequest getMessage() {
        return this.message;
    }
}
