/*
 * Wraps each incoming SQL string, with or without row data, in its own statement command and hands
 * it straight to the worker pool, so nothing is held between calls. Both put methods build the
 * command first, which bumps the request's added-statement count, then go through addWork. A
 * suspended queue is recorded as an error status on the request and logged rather than thrown.
 */
package com.brabelia.metamodels.db.model.statement;

import com.brabelia.common.queue.QueueSuspendedException;
import com.brabelia.common.queue.WorkerPool;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.statement.command.ParameterizedSingleSQLStatement;
import com.brabelia.metamodels.db.model.statement.command.SQLStatement;
import com.brabelia.metamodels.db.model.statement.command.SingleSQLStatement;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

/** Type of StatementTarget that places every statement it consumes on the work queue
 *  individually, without batching.
 */
public class NonBatchingStatementTarget implements StatementTarget {
    WorkerPool statementQueue;

    public NonBatchingStatementTarget(WorkerPool statementQueue) {
        this.statementQueue = statementQueue;
    }

    public void put( String statement, List data, int[] sqlTypes, MetabaseRepositoryShredderComponentRequest message ) {
        // A null message makes the statement constructor throw IllegalArgumentException, so
        // nothing reaches the queue.
        ParameterizedSingleSQLStatement singleStatement = new ParameterizedSingleSQLStatement(message, statement, data, sqlTypes);
        addWork(singleStatement, message);
    }

    public void put( String statement, MetabaseRepositoryShredderComponentRequest message ) {
        SingleSQLStatement singleStatement = new SingleSQLStatement(message, statement);
        addWork(singleStatement, message);
    }

    private void addWork(SQLStatement statement, MetabaseRepositoryShredderComponentRequest message) {
        try {
            // Place the statement object on the queue for processing.
            this.statementQueue.addWork(statement);
        }
        catch (QueueSuspendedException e) {
            // Reuses the same message key as BatchingStatementTarget's put, so both targets report
            // a suspended queue identically.
            String errorMessage = DBModelPlugin.Util.getString("BatchingStatementTarget.Unable_to_add_work_for_this_message_to_the_statement_processor_queue.__Queue_was_suspended._2"); //$NON-NLS-1$
            message.addErrorStatus(errorMessage, e);
            DBModelPlugin.Util.log(IStatus.ERROR,e,errorMessage);
        }
    }

    /**
     * Each put has already queued its statement, so there is nothing left to send.
     */
    public void flush() {
        // do nothing
    }

    /**
     * The connection user is taken from the request when the statement executes, so a name set
     * here would go unused.
     */
    public void setUsername( final String username ) {
        // do nothing, since we are not doing batching
    }

}
