/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

import com.brabelia.data.exception.ConnectorException;
import com.brabelia.data.metadata.runtime.RuntimeMetadata;

/**
 * A connection of a {@link Connector} to its data source.
 */
public interface Connection {

    ConnectorCapabilities getCapabilities();

    /**
     * @param executionMode 0 synchronous query, 1 update, 3 batched updates
     * @return an execution of the interface that belongs to the mode
     */
    Execution createExecution(int executionMode, ExecutionContext context, RuntimeMetadata metadata) throws ConnectorException;

    /** Gives the connection back; it is not used afterwards. */
    void release();
}
