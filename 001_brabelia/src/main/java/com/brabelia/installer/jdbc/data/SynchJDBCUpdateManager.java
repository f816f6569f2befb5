package com.brabelia.installer.jdbc.data;

import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.core.util.Stopwatch;

/**
 * Writes each batch on the calling thread inside submit. execute and complete block until the rows
 * are committed and see any write failure directly.
 */
public class SynchJDBCUpdateManager extends JDBCUpdateManager {
    private Stopwatch                 executionSW;
    private Stopwatch                 workerSW;
    /**
     * Starts as stopped, and only start() clears it. isShutdown reports the flag; submit does not
     * check it.
     */
    private boolean                   stopped = true;
    /**
     * @param logicalBatchSize
     * @param physicalBatchSize
     * @param name
     */
    public SynchJDBCUpdateManager(int logicalBatchSize, int physicalBatchSize, String name) {
        super(logicalBatchSize, physicalBatchSize, name);
    }

    /* 
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#start()
     */
    public void start() {
        stopped = false;
    }

    /**
     * Closes this JDBCUpdateManager and cleans up any resources.
     */
    public void shutdown() {
        stopped = true;
    }

    /**
     * For this synchronous implementation, there is no queue.
     * @return <code>false</code>
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#hasQueue()
     */
    public boolean hasQueue() {
        return false;
    }
    /**
     * For this synchronous implementation, there is no queue, so simply return
     * <code>null</code>.
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#getQueueStatistics()
     */
    public WorkerPoolStats getQueueStatistics() {
        return null;
    }

    /**
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#isShutdown()
     */
    public boolean isShutdown() {
        return this.stopped;
    }

    /**
     * Since there is no queue, this always returns <code>true</code>.
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#isEmpty()
     */
    public boolean isEmpty() {
        return true;
    }

    /**
     * Writes the batch to its target immediately, on the caller's thread.
     */
    protected void submit( JDBCUpdateBatch batch ) throws UpdateBatchException {
        // Connecting, binding, commit or rollback, and closing all finish before this returns.
        super.submitBatch(batch,this.workerSW,this.executionSW);
    }
}
