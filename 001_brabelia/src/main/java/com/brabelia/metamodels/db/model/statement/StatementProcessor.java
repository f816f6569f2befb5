package com.brabelia.metamodels.db.model.statement;

import com.brabelia.common.queue.QueueWorker;
import com.brabelia.common.queue.QueueWorkerException;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.exception.ResourceException;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;
import com.brabelia.metamodels.db.model.statement.command.SQLStatement;

import org.eclipse.core.runtime.IStatus;

/** This class is a used by worker threads that perform the execution of SQLStatements that are pulled
 *  off of a WorkQueue.
 */
public class StatementProcessor extends QueueWorker {
    ConnectionPool pool;

    /** Does nothing but is implemented by QueueWorker abstract class */
    public void initialize() throws QueueWorkerException {
    }

    /** Does nothing but is implemented by QueueWorker abstract class */
    public void cleanup() throws QueueWorkerException {
    }

    /** Constructor sets up the connection pool from which the statements obtain their connections.
     *  @param pool - ConnectionPool that supplies the connections used to execute the statements
     */
    public StatementProcessor( ConnectionPool pool ) {
        this.pool = pool;
    }

    /** Abstract method implementation which performs work on an instance of a SQLStatement.  A statement processor
     *  can perform work on implementations of the SQLStatement interface but not on other objects.
     *  @param object - instance of the SQLStatement (No other object types are supported)
     */
    public void process( Object object ) throws QueueWorkerException {
        // Only SQLStatement work is accepted; anything else is a caller error and is rejected with
        // IllegalArgumentException.
        if (object instanceof SQLStatement) {
            // The pool is checked per item, so a processor built with a null pool fails on its
            // first statement, not at construction.
            if (this.pool == null) {
                throw new IllegalArgumentException(DBModelPlugin.Util.getString("StatementProcessor.The_statement_processor_has_a_null_reference_for_the_Connection_pool_that_is_used_to_do_work.__Work_cannot_be_processed._2")); //$NON-NLS-1$
            }
            SQLStatement statement = (SQLStatement)object;

            try {
                // Perform the execute
                statement.execute(this.pool);
            }
            catch (ResourceException e) {
                String errorMessage = DBModelPlugin.Util.getString("StatementProcessor.execution_error", statement.toString()); //$NON-NLS-1$
                DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
                // Only ResourceException is turned into a QueueWorkerException; SQL failures are
                // handled inside execute() as warnings and never reach here.
                throw new QueueWorkerException(e, errorMessage);
            }
        } else {
            // A null object reaches this branch and getClass() throws NullPointerException instead
            // of the message.
            String[] params = new String[] {object.getClass().toString()};
            throw new IllegalArgumentException(DBModelPlugin.Util.getString("StatementProcessor.The_instance_of_work_passed_to_the_StatementProcessor_was_not_an_instance_of_a_SQLStatement.__Type_passed_in__{0}._Cannot_process_work._1",params)); //$NON-NLS-1$
        }
    }
}
