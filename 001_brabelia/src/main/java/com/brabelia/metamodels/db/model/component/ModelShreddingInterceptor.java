package com.brabelia.metamodels.db.model.component;

import com.brabelia.common.queue.WorkerPool;
import com.brabelia.core.interceptor.Interceptor;

/**
 * The last link of the shredder's interceptor stack: queues each command on the model worker
 * pool, whose workers execute it (their statements go to the statement worker pool).
 */
class ModelShreddingInterceptor implements Interceptor {

    private final WorkerPool modelsWorkerPool;

    ModelShreddingInterceptor(MetabaseRepositoryShredderConfigSource configSource, WorkerPool modelsWorkerPool, WorkerPool statementWorkerPool) {
        this.modelsWorkerPool = modelsWorkerPool;
    }

    /** @return null: the command completes asynchronously */
    public Object invoke(Object command) throws Throwable {
        // The caller gets null at once, so any outcome of the command has to come through its
        // request.
        modelsWorkerPool.addWork(command);
        return null;
    }
}
