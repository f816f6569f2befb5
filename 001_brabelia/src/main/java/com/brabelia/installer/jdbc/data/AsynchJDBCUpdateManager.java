package com.brabelia.installer.jdbc.data;

import com.brabelia.common.properties.TextManager;
import com.brabelia.common.queue.QueueSuspendedException;
import com.brabelia.common.queue.QueueWorker;
import com.brabelia.common.queue.QueueWorkerException;
import com.brabelia.common.queue.QueueWorkerFactory;
import com.brabelia.common.queue.WorkerPool;
import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.core.util.Stopwatch;

/**
 * Writes batches on a pool of worker threads. submit only queues the batch and returns, so write
 * failures are not seen by the caller of execute or complete.
 */
public class AsynchJDBCUpdateManager extends JDBCUpdateManager {
    /**
     * This defaults thread time to live is currently 5 minutes.
     */
    public static final int DEFAULT_THREAD_TTL = 300000;
    /**
     * This defaults the maximum number of threads to 10.
     */
    public static final int DEFAULT_MAX_THREADS = 10;

    /*===========================================================================
      Instance Variables 
    =============================================================================
    */ 
    private WorkerPool batchWorkerPool;

    /*===========================================================================
      Constructors 
    =============================================================================
    */ 
    public AsynchJDBCUpdateManager(int logicalBatchSize, int physicalBatchSize, String name, int maxThreads, int threadTTL) {
        super(logicalBatchSize,physicalBatchSize,name);
        QueueWorkerFactory workerFactory = new BatchWorkerFactory();
        // Up to maxThreads workers, with threadTTL given to the pool as the threads' time to live
        // in ms.
        batchWorkerPool = new WorkerPool(name,workerFactory,maxThreads,threadTTL);
    }

    public AsynchJDBCUpdateManager(int logicalBatchSize, int physicalBatchSize, String name) {
        // Defaults to 10 threads and a 300000 ms (5 minute) time to live.
        this(logicalBatchSize, physicalBatchSize, name, DEFAULT_MAX_THREADS, DEFAULT_THREAD_TTL);
    }

    /*===========================================================================
      Methods 
    =============================================================================
    */ 
    public void start(){
        
    }
    
    public void shutdown(){
       // start() does nothing, so the pool runs from construction until this call.
       batchWorkerPool.shutdown();
    }
    
    /**
     * Simple override of inherited method - simply returns <code>true</code>
     * to indicate that there is a queue on this implementation.
     * @return <code>true</code> to indicate that there is a queue/
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#hasQueue()
     */
    public boolean hasQueue() {
        return true;
    }
    /**
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#getQueueStatistics()
     */
    public WorkerPoolStats getQueueStatistics() {
        return this.batchWorkerPool.getStats();
    }

    public boolean isShutdown(){
        return batchWorkerPool.isStopped();
    }
    
    public boolean isEmpty(){
        // True when the pool reports no pending work.
        return !batchWorkerPool.hasWork();
    }

    /**
     * Queues the batch on the worker pool; the batch is written to the target
     * later by one of the pool's workers.
     */
    protected void submit( JDBCUpdateBatch batch ) throws UpdateBatchException {
        try {
            batchWorkerPool.addWork(batch);
        } catch (QueueSuspendedException e) {
            // Reached when the pool is suspended. The batch is not queued.
            throw new UpdateBatchException(e, TextManager.INSTANCE.getText("ERR.003.015.0006"));
        }
    }

    /*===========================================================================
      Inner / Nested Classes 
    =============================================================================
    */ 
    private class BatchWorkerFactory implements QueueWorkerFactory {
        protected BatchWorkerFactory() {
        }
        /*  
         * @see com.brabelia.common.queue.QueueWorkerFactory#createWorker()
         */
        public QueueWorker createWorker() {
            // Workers call back into this manager for submitBatch, its connection map and
            // failUponNonSQLException.
            return new BatchWorker(AsynchJDBCUpdateManager.this);
        }

    }

    /*===========================================================================
      Inner / Nested Classes 
    =============================================================================
    */ 
    /**
     * Implements the workers which submit the JDBCUpdateBatches to the target database.
     */
    private static class BatchWorker extends QueueWorker {
        private Stopwatch executionSW;
        private Stopwatch workerSW;
        private final AsynchJDBCUpdateManager manager;
        protected BatchWorker(AsynchJDBCUpdateManager manager) {
            super();
            this.manager = manager;
        }

        /* 
         * @see com.brabelia.common.queue.QueueWorker#initialize()
         */
        public void initialize() throws QueueWorkerException {
        }

        /* 
         * @see com.brabelia.common.queue.QueueWorker#cleanup()
         */
        public void cleanup() throws QueueWorkerException {
        }

        /**
         * @see com.brabelia.common.queue.QueueWorker#process(java.lang.Object)
         */
        public void process(Object obj) throws QueueWorkerException {
            // submit queues only JDBCUpdateBatch objects, so the cast holds.
            JDBCUpdateBatch batch = (JDBCUpdateBatch)obj;
            try {
                // Each batch uses its own connection and commit. Batches from one transaction may
                // commit in any order on different workers, and one failing does not undo the
                // others.
                manager.submitBatch(batch, this.workerSW, this.executionSW);
            } catch (UpdateBatchException e) {
                // The failure goes to the worker pool, not to the thread that queued the batch.
                throw new QueueWorkerException(e, "ERR.003.015.0007", 
                        TextManager.INSTANCE.getText("ERR.003.015.0007"));
            }
        }
    }

}
