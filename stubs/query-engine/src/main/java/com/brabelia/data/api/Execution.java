/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

import com.brabelia.data.exception.ConnectorException;

/**
 * An execution created by a {@link Connection} for one execution mode.
 */
public interface Execution {

    /** Releases the resources of the execution. */
    void close() throws ConnectorException;
}
