/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

import com.brabelia.data.exception.ConnectorException;
import com.brabelia.data.language.ICommand;

/**
 * Execution mode 3: runs a series of inserts, updates and deletes.
 */
public interface BatchedUpdatesExecution extends Execution {

    /** @return the number of rows affected by each command */
    int[] execute(ICommand[] commands) throws ConnectorException;
}
