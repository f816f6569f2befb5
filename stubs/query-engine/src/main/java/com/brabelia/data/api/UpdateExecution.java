/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

import com.brabelia.data.exception.ConnectorException;
import com.brabelia.data.language.ICommand;

/**
 * Execution mode 1: runs an insert, update or delete.
 */
public interface UpdateExecution extends Execution {

    /** @return the number of rows affected */
    int execute(ICommand command) throws ConnectorException;
}
