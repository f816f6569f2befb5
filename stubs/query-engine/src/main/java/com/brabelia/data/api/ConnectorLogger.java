/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

/**
 * The logger given to a connector.
 */
public interface ConnectorLogger {

    void logError(String message);

    void logError(String message, Throwable error);

    void logWarning(String message);

    void logInfo(String message);

    void logDetail(String message);

    void logTrace(String message);
}
