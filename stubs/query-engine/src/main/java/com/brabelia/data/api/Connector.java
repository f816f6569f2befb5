/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

import com.brabelia.data.exception.ConnectorException;

/**
 * A connector to a data source: initialized with its environment, started, then asked for connections.
 */
public interface Connector {

    void initialize(ConnectorEnvironment environment) throws ConnectorException;

    void start() throws ConnectorException;

    Connection getConnection(SecurityContext context) throws ConnectorException;
}
