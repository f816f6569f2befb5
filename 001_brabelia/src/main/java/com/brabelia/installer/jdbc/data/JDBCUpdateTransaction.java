package com.brabelia.installer.jdbc.data;

import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.core.util.Assertion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class used to provide transactional semantics around the use 
 * of the JDBCUpdateManager.
 */
public class JDBCUpdateTransaction {

    /*===========================================================================
      Instance Fields
      =============================================================================
      */
    /**
     * The reference to the JDBCUpdateManager with which this 
     * JDBCUpdateTransaction is associated and into which all 
     * updates against this transaction are sent.
     */
    private JDBCUpdateManager updateMgr;
    /**
     * Holds one open batch per prepared statement text. complete sets it to null, which marks the
     * transaction closed.
     */
    private Map batches;
    /**
     * Maximum rows per batch before it is submitted.
     */
    private int batchSize;
    private String target;
    private long txnID;

    /*===========================================================================
      Constructors
      =============================================================================
      */
    /**
     * Construct a new JDBCUpdateTransaction instance which is associated with 
     * the provided JDBCUpdateManager instance.
     * @param updateMgr The UpdateManager that will be used to execute this 
     * transaction.
     * @param batchSize The maximum size of the logical batches of changes
     * that will be constructed by this new transaction
     */
    protected JDBCUpdateTransaction( JDBCUpdateManager updateMgr, String target, long transactionID, int batchSize ) {
        Assertion.isNotNull(updateMgr,
        "The UpdateManager reference may not be null."); //$NON-NLS-1$
        Assertion.isNotNull(target,"The target reference may not be null."); //$NON-NLS-1$
        // Manager and target must be non-null and batchSize positive. The transaction ID is not
        // checked.
        Assertion.isPositive(batchSize,"The maximum tuple space size must be positive."); //$NON-NLS-1$

        this.updateMgr          = updateMgr;
        this.batches            =  new HashMap();
        this.batchSize          = batchSize;
        this.target             = target;
        this.txnID 				= transactionID;
    }


    /*===========================================================================
      Methods
      =============================================================================
      */
    /**
     * Execute the SQL statement with the supplied values.
     * @param preparedStmt The prepared SQL statement that is to be executed; may not
     * be null or zero-length.
     * @param values The Object[] containing the parameter values for the SQL statement;
     * may not be null.
     * @throws IllegalArgumentException if the <code>preparedStmt</code> is null or
     * a zero-length String, or the <code>values</code> is null.
     */
    public void execute( String preparedStmt, Object[] values, Column[] columns ) throws UpdateBatchException {
        Assertion.isNotNull(preparedStmt,
        "The prepared statement String reference may not be null."); //$NON-NLS-1$
        Assertion.isNotZeroLength(preparedStmt,
        "The prepared statement String may not be zero-length."); //$NON-NLS-1$
        Assertion.isNotNull(values,"The Object[] of values may not be null."); //$NON-NLS-1$
        // After complete() the map is null, so execute on a completed transaction fails here.
        Assertion.isNotNull(this.batches,"Unable to update values using a closed UpdateTransaction"); //$NON-NLS-1$

        // Get the appropriate and matching batch
        JDBCUpdateBatch batch = (JDBCUpdateBatch)this.batches.get(preparedStmt);
        // Batches are keyed by the exact statement text, so strings that differ only in spacing
        // get separate batches.
        if ( batch == null ) {
            // Create the new JDBCUpdateBatch for the prepared statement
            batch = new JDBCUpdateBatch(this.target,this.txnID,preparedStmt,columns,this.batchSize);
            // Keeps the columns passed on the first call for a statement. Columns on later calls
            // for the same statement are ignored.
            this.batches.put(preparedStmt,batch);
        }

        // Set the batch on the table
        batch.addValues(values);

        // When the batch is full, submit it ...
        if ( batch != null && batch.isFull() ) {
            // A full batch is handed over at once. With a synchronous manager it is written and
            // committed now, before complete is called.
            this.updateMgr.submit(batch);
            // Removed only after submit returns. If submit throws, the batch stays in the map and
            // complete will submit it.
            batches.remove(preparedStmt);
        }
    }
    
    /**
     * Execute the SQL statement with the supplied values.
     * @param preparedStmt The prepared SQL statement that is to be executed; may not
     * be null or zero-length.
     * @param values The Object[] containing the parameter values for the SQL statement;
     * may not be null.
     * @throws IllegalArgumentException if the <code>preparedStmt</code> is null or
     * a zero-length String, or the <code>values</code> is null.
     */
    public void execute( String preparedStmt, Object[] values ) throws UpdateBatchException {
        // Without columns, a null value in these rows cannot be bound when the batch is written.
        execute(preparedStmt,values,null);
    }

    /**
     * Returns whether this transaction has been closed with a call
     * to <code>complete()</code>.
     * @return whether this transaction has been closed.
     */
    public boolean isComplete() {
        // True from the start of complete. It becomes false again if complete fails.
        return batches == null ? true : false;
    }

     /**
     * Returns the txnID.
     * @return long
     */
    public long getTxnID() {
        return txnID;
    }

    /**
     * This method completes this transaction by flushing all changes to the 
     * target data source.
     * @throws UpdateBatchException If there is an exception encountered while
     * updated the target data source.  If this exception is thrown, the target
     * should be re-constituted or restored from some other source.
     */
    public synchronized void complete() throws UpdateBatchException {
        // Detaching the map first makes execute calls after this point fail instead of adding to
        // batches being submitted.
        Map tempBatches = this.batches;
        this.batches = null;
        // A second call to complete finds null and does nothing.
        if ( tempBatches != null ) {
            try {
                Iterator iter = tempBatches.values().iterator();
                JDBCUpdateBatch batch = null;
                while ( iter.hasNext() ) {
                    batch = (JDBCUpdateBatch)iter.next();
                    this.updateMgr.submit(batch);
                }
            } catch (UpdateBatchException e) {
                // On failure the whole map is restored. A retried complete then submits every
                // batch again, including those submitted before the failure.
                this.batches = tempBatches;
                throw e;
            }
        }
    }
}
