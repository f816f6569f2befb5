package com.brabelia.metamodels.db.model.statement.command;

import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.exception.ResourceException;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * Collects rows for one SQL string and runs them as a single JDBC batch on the message user's
 * connection, committed or rolled back as one unit.
 */
public class BatchSQLStatement implements SQLStatement {
    List paramData;
    int[] sqlTypes;

    MetabaseRepositoryShredderComponentRequest message;
    String statement;

    /**
     * paramSQLTypes gives one java.sql.Types code per parameter, indexed from 0; every row added
     * later must have at most that many values.
     */
    public BatchSQLStatement( MetabaseRepositoryShredderComponentRequest message, String statement, int[] paramSQLTypes ) {
        super();
        if (message == null) {
            throw new IllegalArgumentException(DBModelPlugin.Util.getString("BatchSQLStatement.Unable_to_create_an_instance_of_BatchSQLStatement.__The_MetabaseRepositoryShredderComponentRequest_parameter_instance_was_null._1")); //$NON-NLS-1$
        }
        this.message = message;
        this.statement = statement;
        this.sqlTypes = paramSQLTypes;
        this.paramData = new ArrayList();
        if (message != null) {
            message.statementAdded();
        } else {
            DBModelPlugin.Util.log(IStatus.WARNING,DBModelPlugin.Util.getString("AbstractSQLStatement.Unable_to_increment_the_number_of_SQL_statements_added_for_the_message_in_AbstractSQLStatement._The_message_was_null._1")); //$NON-NLS-1$
        }
    }

    public void execute( ConnectionPool pool ) throws ResourceException {

        // The connection is taken from the pool under the message's user, which is why
        // BatchingStatementTarget keys batches by user name.
        String username = this.message.getUserName();
        Connection connection = pool.getConnection(username);

        PreparedStatement prepStatement = null;
        try {
            // Create the batch statement for the metabase / table combination
            prepStatement = connection.prepareStatement(this.statement);

            // Turn off the auto commit so the batch is committed as one unit.
            connection.setAutoCommit(false);

            // Iterate of all the data that needs to be added.
            Iterator iter = this.paramData.iterator();
            while (iter.hasNext()) {
                // Get a row of data for each of the columns.
                List data = (List)iter.next();
                // Iterate through the data and set each of the parameters
                Iterator iterator = data.iterator();
                // JDBC parameters start at 1, so i is bumped before use and sqlTypes is read at
                // i-1; a row with 3 values sets parameters 1, 2 and 3 from sqlTypes[0..2].
                int i = 0;
                while (iterator.hasNext()) {
                    // Iterate through each column of data
                    Object dataValue = iterator.next();
                    ++i;
                    if (dataValue == null) {
                        prepStatement.setNull(i, this.sqlTypes[i-1]);
                    } else {
                        // BLOB values are written as the bytes of their toString() in the platform
                        // default charset, not as the object itself.
                        if (this.sqlTypes[i-1] == Types.BLOB) {
                            byte[] content = getByteArrayForValue(dataValue);
                            if (content != null) {
                                prepStatement.setBinaryStream(i, new ByteArrayInputStream(content), content.length);
                            } else {
                                prepStatement.setNull(i, this.sqlTypes[i-1]);
                            }
                        } else {
                            prepStatement.setObject(i, dataValue);
                        }
                    }
                }
                // Add to the statement batch.
                prepStatement.addBatch();
            }
            // Executing the batch, this fires off the batched statements as
            // one for performance and throughput.
            int[] status = prepStatement.executeBatch();

            // -3 is Statement.EXECUTE_FAILED; failed rows only add a warning, and the rest of the
            // batch is still committed.
            int errors = 0;
            // Count the statements that failed (Statement.EXECUTE_FAILED).
            for (int j=0; j<status.length; j++) {
                int statusInt = status[j];
                if (statusInt == -3) {
                    errors++;
                }
            }
            if (errors != 0) {
                // Reports for example "2 of 201"; the total is the number of rows, not the number
                // of status entries.
                String[] countParams = new String[] {Integer.toString(errors), Integer.toString(this.paramData.size())};
                String errorMessage = DBModelPlugin.Util.getString("BatchSQLStatement.{0}_statements_resulted_in_errors_out_of_{1}_total_statements_attempted_when_executing_a_batch_SQL_Statement._1", countParams); //$NON-NLS-1$
                this.message.addWarningStatus(errorMessage, null);
            }
            // Commit all data.
            connection.commit();
        }
        catch (SQLException e) {
            try {
                connection.rollback();
            }
            catch (SQLException sq) {
                // do nothing
            }
            // Extract detailed exception information if it exists
            try {
                // Passing the sqlTypes array here shows its identity in the log message, not its
                // contents.
                Object[] stateParams = new Object[] {e.getSQLState(), new Integer(e.getErrorCode()), this.sqlTypes};
                String stateMessage = DBModelPlugin.Util.getString("BatchSQLStatement.stateCodeDataTypes", stateParams); //$NON-NLS-1$
                DBModelPlugin.Util.log(IStatus.ERROR, stateMessage);
            }
            catch (Exception e1) {
                // ignore problems building the detail message
            }

            // Log the error
            Object[] params = new Object[] {this.statement};
            String msg = DBModelPlugin.Util.getString("BatchSQLStatement.Error_while_executing_a_the_batch_SQL_Statement__{0}_1",params); //$NON-NLS-1$
            DBModelPlugin.Util.log(IStatus.ERROR, e, msg);
            this.message.addWarningStatus(msg, e);
        }
        catch (Throwable e) {
            try {
                connection.rollback();
            }
            catch (SQLException sq) {
                // do nothing
            }
            // Log the error
            Object[] params = new Object[] {this.statement};
            String msg = DBModelPlugin.Util.getString("BatchSQLStatement.Error_while_executing_a_the_batch_SQL_Statement__{0}_1",params); //$NON-NLS-1$
            DBModelPlugin.Util.log(IStatus.ERROR, e, msg);
            this.message.addWarningStatus(msg, e);
        }
        finally {
            if (prepStatement != null) {
                // Close the PreparedStatement to free up resources
                try {
                    prepStatement.close();
                }
                catch (SQLException e) {
                    // If connection is bad the PreparedStatement is already closed
                    // continue.
                }
            }
            // Always marks the statement processed and returns the connection, even after a
            // failure, matching the statementAdded() in the constructor.
            this.message.statementProcessed();
            pool.returnConnection(connection);
        }
    }

    /** Add a single statement to a batch of statements.
     *  @param data - data for a single row of data that is to be added to
     *                the batch of statements to be executed.
     */
    public void addStatement( List data ) {
        this.paramData.add(data);
    }

    public int getCurrentSize() {
        return this.paramData.size();
    }

    private byte[] getByteArrayForValue(Object value) {
        byte[] bytes = null;
        if (value != null) {
            String stringValue = value.toString();
            bytes = stringValue.getBytes();
        }
        return bytes;
    }
}
