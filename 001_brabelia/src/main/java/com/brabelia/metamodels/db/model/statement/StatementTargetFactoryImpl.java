package com.brabelia.metamodels.db.model.statement;

import com.brabelia.common.queue.WorkerPool;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;

/**
 * Creates the statement targets of the commands: batching ones when the pool's connections can
 * batch statements, else ones that queue each statement alone.
 */
public class StatementTargetFactoryImpl {

    private final WorkerPool statementWorkerPool;
    private final int batchingSize;
    private final ConnectionPool pool;

    public StatementTargetFactoryImpl(WorkerPool statementWorkerPool, int batchingSize, ConnectionPool pool) {
        this.statementWorkerPool = statementWorkerPool;
        this.batchingSize = batchingSize;
        this.pool = pool;
    }

    public StatementTarget createStatementTarget() {
        // Checked on each call, not cached, so a target follows the pool's current connections.
        // batchingSize only matters to batching targets.
        if (pool.areConnectionsBatchCapable()) {
            return new BatchingStatementTarget(statementWorkerPool, batchingSize);
        }
        return new NonBatchingStatementTarget(statementWorkerPool);
    }
}
