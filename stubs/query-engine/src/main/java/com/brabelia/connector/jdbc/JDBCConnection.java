/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.connector.jdbc;

import com.brabelia.data.api.Connection;
import com.brabelia.data.api.ConnectorCapabilities;
import com.brabelia.data.api.ConnectorLogger;
import com.brabelia.data.api.Execution;
import com.brabelia.data.api.ExecutionContext;
import com.brabelia.data.exception.ConnectorException;
import com.brabelia.data.metadata.runtime.RuntimeMetadata;

import java.sql.SQLException;

/**
 * A connection of the {@link JDBCConnector}: one JDBC connection, closed on release. It supports
 * synchronous queries (mode 0), updates (mode 1) and batched updates (mode 3).
 */
class JDBCConnection implements Connection, ConnectorCapabilities {

    private final java.sql.Connection connection;

    private final ConnectorLogger logger;

    JDBCConnection(java.sql.Connection connection, ConnectorLogger logger) {
        this.connection = connection;
        this.logger = logger;
    }

    public ConnectorCapabilities getCapabilities() {
        return this;
    }

    public boolean supportsExecutionMode(int executionMode) {
        return executionMode == 0 || executionMode == 1 || executionMode == 3;
    }

    public Execution createExecution(int executionMode, ExecutionContext context, RuntimeMetadata metadata) throws ConnectorException {
        if (!supportsExecutionMode(executionMode)) {
            throw new ConnectorException("Unsupported execution mode " + executionMode, null); //$NON-NLS-1$
        }
        return new JDBCExecution(connection, logger, context);
    }

    public void release() {
        try {
            connection.close();
        } catch (SQLException e) {
            logger.logError(e.getMessage(), e);
        }
    }
}
