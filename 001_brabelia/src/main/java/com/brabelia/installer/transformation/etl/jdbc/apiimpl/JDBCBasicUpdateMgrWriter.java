/*
 * Writes rows to a database through a SynchJDBCUpdateManager that batches statements, building on
 * the connection handling of JDBCBasicIO. setup creates the manager and hands its connection for
 * the principal to the base class. startTransaction opens an update transaction, each
 * executeTransaction forwards one statement and its values to it under a Stopwatch, and
 * commitTransaction completes it and waits for the manager's queue to drain. Every failure goes
 * through transactionError, which tears down the transaction and manager and throws, so setup must
 * run again before the writer is reused.
 */
package com.brabelia.installer.transformation.etl.jdbc.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.core.util.Stopwatch;
import com.brabelia.installer.jdbc.data.JDBCUpdateManager;
import com.brabelia.installer.jdbc.data.JDBCUpdateTransaction;
import com.brabelia.installer.jdbc.data.SynchJDBCUpdateManager;

import java.io.PrintStream;
import java.util.Properties;

public class JDBCBasicUpdateMgrWriter extends JDBCBasicIO {

    /**
     * Both sizes are handed to the SynchJDBCUpdateManager constructor and also serve as divisors
     * in the printed batch estimates.
     */
    private static final int DEFAULT_LOGICAL_BATCH_SIZE = 10;
    private static final int DEFAULT_PHYSICAL_BATCH_SIZE = 10;

    private JDBCUpdateManager updateMgr = null;
    private JDBCUpdateTransaction txn = null;
    private Stopwatch sw;
    /**
     * Cleared back to zero only by printTransactionStatistics; the printed batch counts are
     * derived from it.
     */
    private int numOfInserts = 0;

    private int logicalBatchSize = DEFAULT_LOGICAL_BATCH_SIZE;
    private int physicalBatchSize = DEFAULT_PHYSICAL_BATCH_SIZE;

    public JDBCBasicUpdateMgrWriter() {
    }

    public void cleanup() throws BrabeLiaException {
        super.cleanup();
    }

    public void setup() throws BrabeLiaException {
        createUpdateManager();
        // The base class gets the manager's connection for the principal; if createUpdateManager
        // failed, transactionError has already thrown before this line.
        setConnection(updateMgr.getConnection(getPrincipal()));
    }

    public void reset() throws BrabeLiaException {
        super.reset();
        // Passing false lets a completion failure throw via transactionError, which shuts the
        // manager down itself before throwing.
        completeLastTransaction(false);
        shutDownUpdateManager();
    }

    protected void createUpdateManager() throws BrabeLiaException {
        try {
            logInfo("\n  Creating UpdateManager for  " + getPrincipal() + "...");
            Properties connProps = getConnectionProperties();
			
            // The pool is registered under the principal's name, the same key later given to the
            // manager, addConnectionPool and getConnection.
            connProps.setProperty("brabelia.common.pooling.resource.name", getPrincipal());
            updateMgr = new SynchJDBCUpdateManager(logicalBatchSize, physicalBatchSize, getPrincipal());
            updateMgr.addConnectionPool(getPrincipal(),  connProps);
        } catch (Throwable e) {
            // Any failure, including an Error, is turned into a BrabeLiaException after the
            // manager is shut down.
            transactionError(e, "Error creating UpdateManager");
        }
    }

    public boolean isConnectionAvailable() throws BrabeLiaException {
        if (!super.isConnectionAvailable()) {
            return false;
        }
        // A manager shut down after an error leaves updateMgr null, so the writer reports no
        // connection until setup runs again.
        if (updateMgr == null) {
            return false;
        }
        return true;
    }

    private void shutDownUpdateManager() throws BrabeLiaException {
        if (updateMgr != null) {
            logInfo("\n  Shutting down the UpdateManager ...");
            updateMgr.shutdown();    
        }
        updateMgr = null;
    }

    /**
     * With partOfThrow true, errors are swallowed: transactionError calls this while already
     * handling one failure, so a second failure neither masks the first nor re-enters
     * transactionError.
     */
    private void completeLastTransaction(boolean partOfThrow) throws BrabeLiaException {
        try {
            if (txn != null && !txn.isComplete()) {
                logInfo("\n  Completing the transaction ...");
                txn.complete();    
            }
        } catch (Throwable e) {
            if (!partOfThrow) {
                transactionError(e, "Error creating update transaction");
            }
        }
    }
    public void startTransaction() throws BrabeLiaException {
        // The current time in milliseconds serves as the transaction ID.
        long transactionID = System.currentTimeMillis();
        // Cleared first so that, if creation fails, completeLastTransaction inside
        // transactionError finds no earlier transaction to complete.
        txn = null;
        try {
            logInfo("\n  Starting an UpdateTransaction ...");
            txn = updateMgr.createUpdateTransaction(getPrincipal(), transactionID);
        } catch (Throwable e) {
            transactionError(e, "Error creating update transaction");
        }
        sw = new Stopwatch();
    }

    public void executeTransaction(String sql, Column[] columns, Object[] values) throws BrabeLiaException {
        try {
            // Only the time spent around the transaction's execute is measured; a failure skips
            // sw.stop.
            sw.start();
            logInfo("\nExecuting sql...");
            
            if (columns == null) {
                logInfo("\n Columns are null");
            }
            if (values == null) {
                logInfo("\n Values are null");
            }
            
            logInfo("\n# Columns: " + columns.length + "  # values: " + values.length);
            
            txn.execute(sql, values, columns);
            logInfo("\nCompleted sql execution");
            sw.stop();
        } catch (Throwable e) {
            StringBuffer sb = new StringBuffer("Data error occured on one of the following columns: \n");
            sb.append(JDBCHelper.toString(values));
            logError(e, "\nError in execute transaction");
            logError(sb.toString());
            transactionError(e, "Error performing update transaction");
        }
    }

       public void executeTransaction(String sql, Object[] values) throws BrabeLiaException {
        try {
            sw.start();
            logInfo("\nExecuting sql transaction...");
            logInfo("\n SQL..." + sql);
            txn.execute(sql, values);
            logInfo("\nCompleted sql transaction...");
            sw.stop();
        } catch (Throwable e) {
            // log the row data first, transactionError always throws
            if (values != null) {
	            StringBuffer sb = new StringBuffer("Data error occured on: \n");
	            sb.append(toString(values));    
	            logError(sb.toString());
            }
            transactionError(e, "Error performing update transaction");
        }
    }

    public void commitTransaction() throws BrabeLiaException {
        try {
            logInfo("\n  Committing Transaction in UpdateMgr...");   
            // The update transaction is completed before the base class commits, then the method
            // blocks, polling every 500 ms, until the manager reports an empty queue.
            txn.complete();
            super.commitTransaction();
            logInfo("\n  Transaction completed");
            logInfo("\n  Waiting for queue to be emptied ...");
            while (!updateMgr.isEmpty()) {
                Thread.sleep(500);
            }
            logInfo("\n  Waiting for 2 seconds ...");
            // A further fixed two-second pause follows the drain; an InterruptedException from
            // either sleep is reported through transactionError.
            Thread.sleep(2000);
        } catch(Throwable e) {
            transactionError(e, "Error completing update transaction via UpdateManager");
        }
    }

    public void printTransactionStatistics(PrintStream stream) {
        // Integer division: 25 executions with a batch size of 10 print 2.
        System.out.println("\n Number of physical batches ~= " + (numOfInserts/physicalBatchSize));
        System.out.println(" Number of logical batches  ~= " + (numOfInserts/logicalBatchSize));
        System.out.println(" Number of executions ~= " + numOfInserts);
        System.out.println(" Timing Statistics: ");
        sw.printStatistics(stream);
        numOfInserts = 0;
        sw.reset();
    }

    public void printStatistics() {
        System.out.println("\n Number of physical batches ~= " + (numOfInserts/physicalBatchSize));
        System.out.println(" Number of logical batches  ~= " + (numOfInserts/logicalBatchSize));
        System.out.println(" Number of inserted records ~= " + numOfInserts);
        System.out.println(" Timing Statistics: ");
        sw.printStatistics(System.out);
    }

    /**
     * Logs, quietly completes any open transaction, shuts the manager down and always throws, so a
     * caller never continues past it.
     */
    protected void transactionError(Throwable e, String msg) throws BrabeLiaException {
        logError(e, msg);
        completeLastTransaction(true);
        shutDownUpdateManager();
        throw new BrabeLiaException(e, msg);
    }
}
