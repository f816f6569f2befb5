/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

/**
 * What a connector's connections can do.
 */
public interface ConnectorCapabilities {

    /** @return true if {@link Connection#createExecution} accepts the mode */
    boolean supportsExecutionMode(int executionMode);
}
