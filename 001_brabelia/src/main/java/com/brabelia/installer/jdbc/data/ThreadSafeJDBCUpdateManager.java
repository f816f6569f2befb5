package com.brabelia.installer.jdbc.data;

import com.brabelia.common.connection.ManagedConnectionException;
import com.brabelia.common.queue.WorkerPoolStats;

import java.sql.Connection;
import java.util.Properties;

/**
 * Wraps another manager and delegates everything to it. Submits are serialized by locking on the
 * wrapped manager.
 */
public class ThreadSafeJDBCUpdateManager extends JDBCUpdateManager {

    /**
     * Connection and size calls go to this manager. This object's own connection map and batch
     * sizes stay unused.
     */
    private JDBCUpdateManager updateManager;

    /**
     * Uses the protected no-argument constructor, so the inherited sizes are 0 and must not be
     * read directly.
     */
    public ThreadSafeJDBCUpdateManager( JDBCUpdateManager updateManager ) {
        this.updateManager = updateManager;
    }

    /** 
     * Start the JDBCUpdateManager.
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#start()
     */
    public void start() {
        this.updateManager.start();
    }

    /**
     * Closes this JDBCUpdateManager and cleans up any resources.
     */
    public void shutdown() {
        this.updateManager.shutdown();
    }

    /**
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#hasQueue()
     */
    public boolean hasQueue() {
        return this.updateManager.hasQueue();
    }

    /**
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#getQueueStatistics()
     */
    public WorkerPoolStats getQueueStatistics() {
        return this.updateManager.getQueueStatistics();
    }

    /* 
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#getLogicalBatchSize()
     */
    public int getLogicalBatchSize() {
        return this.updateManager.getLogicalBatchSize();
    }

    /* 
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#getPhysicalBatchSize()
     */
    public int getPhysicalBatchSize() {
        return this.updateManager.getPhysicalBatchSize();
    }

    /** 
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#getConnection(java.lang.String)
     */
    public Connection getConnection( String targetName ) throws ManagedConnectionException {
        return this.updateManager.getConnection(targetName);
    }

    /* 
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#addConnectionPool(java.lang.String, java.util.Properties)
     */
    public void addConnectionPool( String targetName, Properties props ) {
        this.updateManager.addConnectionPool(targetName,props);
    }

    /**
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#isShutdown()
     */
    public boolean isShutdown() {
        return this.updateManager.isShutdown();
    }

    /**
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#isEmpty()
     */
    public boolean isEmpty() {
        return this.updateManager.isEmpty();
    }

    /**
     * Submits the batch to the wrapped manager while holding its lock.
     */
    protected void submit( JDBCUpdateBatch batch ) throws UpdateBatchException {
        // Only one batch at a time reaches the wrapped manager through this wrapper. With a
        // synchronous manager that means one database write at a time; with an asynchronous one,
        // only the queueing is serialized.
        synchronized( this.updateManager ) {
            this.updateManager.submit(batch);
        }
    }

    /**
     * Create a new JDBCUpdateTransaction associated with this JDBCUpdateManager.
     * All changes made through the returned transaction prior to calling 
     * <code>complete()</code> will be accumulated as part of the transaction.
     * <p>
     * The returned <code>JDBCUpdateTransaction</code> instances use this 
     * <code>ThreadSafeJDBCUpdateManager</code>, while the wrapped manager's
     * <code>getLogicalBatchSize()</code> method
     * is invoked to determine the proper batch size to use for the transaction.
     * @return the newly created JDBCUpdateTransaction instance.
     * @see com.brabelia.installer.jdbc.data.JDBCUpdateManager#createUpdateTransaction(java.lang.String, long)
     */
    public JDBCUpdateTransaction createUpdateTransaction(String target, long transactionID) {
        // Passes this wrapper as the manager so full batches come back through the locked submit.
        // The size is read from the wrapped manager because this object's own is 0.
        return new JDBCUpdateTransaction(this,target,transactionID,this.updateManager.getLogicalBatchSize());
    }

}
