/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.connector.jdbc;

import com.brabelia.data.api.Batch;
import com.brabelia.data.api.BatchedUpdatesExecution;
import com.brabelia.data.api.ConnectorLogger;
import com.brabelia.data.api.ExecutionContext;
import com.brabelia.data.api.SynchQueryExecution;
import com.brabelia.data.api.UpdateExecution;
import com.brabelia.data.basic.BasicBatch;
import com.brabelia.data.exception.ConnectorException;
import com.brabelia.data.language.ICommand;
import com.brabelia.data.language.IQuery;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs commands of the connector language through JDBC, binding their values as parameters.
 * Consecutive commands with the same SQL in a batched update go to the database as one JDBC batch.
 */
class JDBCExecution implements SynchQueryExecution, UpdateExecution, BatchedUpdatesExecution {

    private final Connection connection;

    private final ConnectorLogger logger;

    private final ExecutionContext context;

    private PreparedStatement statement;

    private ResultSet results;

    private int batchSize;

    JDBCExecution(Connection connection, ConnectorLogger logger, ExecutionContext context) {
        this.connection = connection;
        this.logger = logger;
        this.context = context;
    }

    public void execute(IQuery query, int maxBatchSize) throws ConnectorException {
        try {
            prepare(query);
            bind(query.getValues());
            results = statement.executeQuery();
            batchSize = maxBatchSize;
        } catch (SQLException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public Batch nextBatch() throws ConnectorException {
        Batch batch = new BasicBatch();
        try {
            int columns = results.getMetaData().getColumnCount();
            for (int n = 0; n < batchSize; n++) {
                if (!results.next()) {
                    batch.setLast();
                    break;
                }
                List row = new ArrayList(columns);
                for (int i = 1; i <= columns; i++) {
                    // a LOB lives only as long as the connection, which goes back before the rows are read
                    Object value = results.getObject(i);
                    row.add(value instanceof Clob ? ((Clob)value).getSubString(1, (int)((Clob)value).length()) : value);
                }
                batch.addRow(row);
            }
            return batch;
        } catch (SQLException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public int execute(ICommand command) throws ConnectorException {
        try {
            prepare(command);
            bind(command.getValues());
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    /** A null entry runs nothing and counts 0 rows. */
    public int[] execute(ICommand[] commands) throws ConnectorException {
        int[] counts = new int[commands.length];
        String sql = null;
        int first = 0;
        try {
            for (int i = 0; i <= commands.length; i++) {
                ICommand command = i < commands.length ? commands[i] : null;
                if (sql != null && (command == null || !sql.equals(command.getSQL()))) {
                    System.arraycopy(statement.executeBatch(), 0, counts, first, i - first);
                    sql = null;
                }
                if (command != null) {
                    if (sql == null) {
                        prepare(command);
                        sql = command.getSQL();
                        first = i;
                    }
                    bind(command.getValues());
                    statement.addBatch();
                }
            }
            return counts;
        } catch (SQLException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    public void close() throws ConnectorException {
        try {
            if (results != null) {
                results.close();
            }
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }

    private void prepare(ICommand command) throws SQLException {
        if (statement != null) {
            statement.close();
        }
        logger.logDetail(context + ": " + command); //$NON-NLS-1$
        statement = connection.prepareStatement(command.getSQL());
    }

    /** A null value is bound with the type that the database gives the parameter. */
    private void bind(List values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (value == null) {
                statement.setNull(i + 1, statement.getParameterMetaData().getParameterType(i + 1));
            } else {
                // JDBC has no mapping for a Character; a CHAR column takes it as text
                statement.setObject(i + 1, value instanceof Character ? value.toString() : value);
            }
        }
    }
}
