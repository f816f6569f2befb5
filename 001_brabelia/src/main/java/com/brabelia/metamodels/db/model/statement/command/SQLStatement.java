package com.brabelia.metamodels.db.model.statement.command;

import com.brabelia.metamodels.db.model.exception.ResourceException;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;

/**
 * A SQL statement of a request, executed by a statement worker with a connection of the pool.
 */
public interface SQLStatement {

    /**
     * The statement gets its connection from the given pool; failures come out as
     * ResourceException.
     */
    void execute(ConnectionPool pool) throws ResourceException;
}
