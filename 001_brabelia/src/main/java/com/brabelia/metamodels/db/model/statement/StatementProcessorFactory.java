package com.brabelia.metamodels.db.model.statement;

import com.brabelia.common.queue.QueueWorker;
import com.brabelia.common.queue.QueueWorkerFactory;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;

/**
 * Creates the workers that execute SQL statements with connections of the pool.
 */
public class StatementProcessorFactory implements QueueWorkerFactory {

    private final ConnectionPool pool;

    public StatementProcessorFactory(ConnectionPool pool) {
        this.pool = pool;
    }

    public QueueWorker createWorker() {
        // Every worker shares this one pool; the factory keeps no state per worker.
        return new StatementProcessor(pool);
    }
}
