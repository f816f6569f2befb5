package com.brabelia.metamodels.db.model.statement;

import com.brabelia.common.queue.QueueSuspendedException;
import com.brabelia.common.queue.WorkerPool;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.statement.command.BatchSQLStatement;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/** Type of StatementTarget that can consume SQLStatements and process them by adding them to
 *  a batch statement.  Batch statements can be flushed manually or can automatically flush based
 *  on the value passed as the batchingSize in the constructor.
 */
public class BatchingStatementTarget extends AbstractStatementTarget {

    /** This is the default batch size which will be used in the case where the value passed in for this
     * parameter is not greater than 0. */
    public static final int DEFAULT_BATCHING_SIZE = 200;

    // This is the size that the insert 'batch' statement will have.
    private int batchingSize = DEFAULT_BATCHING_SIZE;

    // This is Map of key-objects and a corresponding batch statement for
    // those similar objects.
    private Map batchInsertSQLStatements;

    /**
     * Shared by every batch this target hands off; flush() and put() both queue finished
     * BatchSQLStatements here.
     */
    private WorkerPool statementWorkerPool;

    /**
     * Constructor set up with a batchingSize.
     *
     * @param batchingSize
     *            - this is the size that the insert 'batch' statement will
     *            have.
     */
    public BatchingStatementTarget( WorkerPool statementPool,
                                    int batchingSize ) {
        this.statementWorkerPool = statementPool;
        this.batchInsertSQLStatements = new HashMap();
        // Set the batching size to the default if the value passed in is not greater than zero.
        if (batchingSize > 0) {
            // Zero or negative sizes fall back to DEFAULT_BATCHING_SIZE.
            this.batchingSize = batchingSize;
        } else {
            String[] params = new String[] {Integer.toString(DEFAULT_BATCHING_SIZE)};
            DBModelPlugin.Util.log(IStatus.INFO,
                                    DBModelPlugin.Util.getString("BatchingStatementTarget.The_batching_size_passed_to_the_instance_of_the_BatchingStatementTarget_was_<0._Default_value_of_{0}_being_used._1",params)); //$NON-NLS-1$
        }
    }

    /** @see com.brabelia.metamodels.db.model.statement.StatementTarget#flush()
     */
    public void flush() {
        // Holding the map lock keeps put() from adding rows to a batch while it is being queued
        // and the map cleared.
        synchronized (this.batchInsertSQLStatements) {
            Iterator iter = this.batchInsertSQLStatements.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                Object key = entry.getKey();
                // Looks the value up again by key instead of using entry.getValue(); both give the
                // same batch while the map lock is held.
                Object value = this.batchInsertSQLStatements.get(key);

                try {
                    // Place the value/batch statement object on the queue for processing.
                    this.statementWorkerPool.addWork(value);
                }
                catch (QueueSuspendedException e) {
                    DBModelPlugin.Util.log(IStatus.ERROR,e,DBModelPlugin.Util.getString("BatchingStatementTarget.Unable_to_add_work_to_the_statement_work_queue_for_a___flush()___command.__Flush_command_failed._1")); //$NON-NLS-1$
                }
            }
            // The map is cleared even for entries that failed to queue, so their rows are dropped
            // after the error is logged, not retried.
            this.batchInsertSQLStatements.clear();
        }
    }

    /**
     * Add a single statement to a batch of statements.  If this method causes
     * the statement batch size to grow beyond the batching size value then the
     * batch statement is placed on the work queue and removed from the map.
     *
     * @see com.brabelia.metamodels.db.model.statement.StatementTarget#put(java.lang.String,
     *      java.util.List, int[], com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest)
     */
    public void put( String statement,
                     List data,
                     int[] sqlTypes,
                     MetabaseRepositoryShredderComponentRequest message ) {
        // A null message cannot build a map key or a BatchSQLStatement, so the row is logged and
        // dropped.
        if (message != null) {

            // user name and statement SQL combined to form a key for use in a Map
            Object key = getStatementMapKey(message, statement);

            // lock on the map of batch statements
            synchronized (this.batchInsertSQLStatements) {

                // Look for an existing batch statement-
                BatchSQLStatement batchStatement = null;
                // The key is the user name followed by the SQL text, so rows for the same SQL but
                // different users land in separate batches and run on that user's connection.
                Object object = this.batchInsertSQLStatements.get(key);
                if (object == null) {
                    // A batch statement was not found that matches the requirements of the
                    // SingleSQLStatement, batch statement needs to be created
                    batchStatement = new BatchSQLStatement(message, statement, sqlTypes);
                    // The new batch's constructor has already counted one statement on the
                    // message, so each batch counts as one statement however many rows it gets.
                    this.batchInsertSQLStatements.put(key, batchStatement);
                } else {
                    // A pre-existing batch statement was found that matches the requirements of the
                    // SingleSQLStatement, add SingleSQLStatement data to the batch statement
                    batchStatement = (BatchSQLStatement)object;
                }
                // Every row's list must line up with the sqlTypes given when the batch was first
                // created; sqlTypes passed on later puts are ignored.
                batchStatement.addStatement(data);

                // A batch is queued only once it holds more rows than batchingSize, so with the
                // default of 200 it goes out at 201 rows, not 200.
                if (batchStatement.getCurrentSize() > this.batchingSize) {
                    // Remove the batch statement from the Map
                    this.batchInsertSQLStatements.remove(key);

                    try {
                        // Place the value/batch statement object on the queue for processing.
                        this.statementWorkerPool.addWork(batchStatement);
                    }
                    catch (QueueSuspendedException e) {
                        String errorMessage = DBModelPlugin.Util.getString("BatchingStatementTarget.Unable_to_add_work_for_this_message_to_the_statement_processor_queue.__Queue_was_suspended._2"); //$NON-NLS-1$
                        // The full batch has already been removed from the map, so on a suspended
                        // queue its rows are lost and only the error status records it.
                        message.addErrorStatus(errorMessage, e);
                        DBModelPlugin.Util.log(IStatus.ERROR,e,errorMessage);
                    }
                }
            }// lock
        } else {
            String[] params = new String[] {statement};
            DBModelPlugin.Util.log(IStatus.ERROR,DBModelPlugin.Util.getString("BatchingStatementTarget.Unable_to_add_the_statement_{0}_to_the_BatchingStatementTarget,_the_metabase_command_in_the_message_parameter_passed_in_was_null._3",params)); //$NON-NLS-1$
        }
    }

    private Object getStatementMapKey(
                                      IndexingServiceModelActionRequest request,
                                      String statement ) {
        // Returns null when request is null; put() only calls this with a non-null message.
        Object object = null;
        if (request != null) {
            object = new StringBuffer().append(request.getUserName()).append(statement).toString();
        } else {
            DBModelPlugin.Util.log(IStatus.ERROR,DBModelPlugin.Util.getString("BatchingStatementTarget.The_MetabaseRequest_parameter_passed_to_the_getStatementMapKey_was_null.__Invalid_parameter._5")); //$NON-NLS-1$
        }
        return object;
    }

}
