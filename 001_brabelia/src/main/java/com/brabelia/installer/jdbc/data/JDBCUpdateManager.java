package com.brabelia.installer.jdbc.data;

import com.brabelia.common.config.JDBCConnectionPoolHelper;
import com.brabelia.common.connection.ManagedConnectionException;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.log.I18nLogManager;
import com.brabelia.common.log.LogManager;
import com.brabelia.common.properties.TextManager;
import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.util.Assertion;
import com.brabelia.core.util.Stopwatch;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Base for managers that write the rows of a JDBCUpdateTransaction to a named target. Subclasses
 * decide when a batch is written through submit. The writing itself, with its commit or rollback,
 * is in submitBatch.
 */
public abstract class JDBCUpdateManager {

    /**
     * Default indicator of whether batch updates should fail to continue if a
     * non-SQLException is thrown.
     */
    public static final boolean DEFAULT_FAIL_UPON_NON_SQL_ERROR = true;

    /*===========================================================================
      Class Fields
    =============================================================================
    */
    private static final String CTX = "UPDATE_MGR"; //$NON-NLS-1$

    /**
     * A global static switch for recording how long batch writes take;
     * disabled.
     */
    public static final boolean RECORD_USAGE_TIMES = false;

    /*===========================================================================
      Instance Variables
    =============================================================================
    */
    /**
     * The map used to hold the connection properties mapped by the names of
     * the targets.
     */
    private Map transactionPools;
    /**
     * Number of rows a transaction buffers per statement before handing the batch to submit.
     */
    private int logicalBatchSize;
    /**
     * Rows per executeBatch call when the driver supports batch updates. Otherwise rows go one at
     * a time.
     */
    private int physicalBatchSize;
    private boolean            failUponNonSQLException;

    /*===========================================================================
      Constructors
    =============================================================================
    */
    public JDBCUpdateManager(int logicalBatchSize, int physicalBatchSize,
            String name ) {
        // Both sizes must be positive. JDBCUpdateTransaction also rejects a non-positive logical
        // size.
        Assertion.isPositive(logicalBatchSize,"The logical batch size must be positive."); //$NON-NLS-1$
        Assertion.isPositive(physicalBatchSize,
        "The physical batch size must be positive."); //$NON-NLS-1$
        Assertion.isNotNull(name,
        "The name of the JDBCUpdateManager may not be null."); //$NON-NLS-1$
        Assertion.isNotZeroLength(name,
        "The name of the JDBCUpdateManager may not be zero-length."); //$NON-NLS-1$

        // Wrapped for single calls. getConnection and addConnectionPool also lock on the map so
        // their check-then-act steps are atomic.
        this.transactionPools = Collections.synchronizedMap( new HashMap() );
        this.logicalBatchSize = logicalBatchSize;
        this.physicalBatchSize = physicalBatchSize;
        this.failUponNonSQLException = DEFAULT_FAIL_UPON_NON_SQL_ERROR;
    }

    /**
     * Leaves both batch sizes at 0, so a subclass using it has to supply them itself. The
     * inherited createUpdateTransaction would pass 0, which JDBCUpdateTransaction rejects.
     */
    protected JDBCUpdateManager() {
        this.transactionPools = Collections.synchronizedMap( new HashMap() );
        this.failUponNonSQLException = DEFAULT_FAIL_UPON_NON_SQL_ERROR;
    }

    /*===========================================================================
      Methods
    =============================================================================
    */
    public JDBCUpdateTransaction createUpdateTransaction(String target, long transactionID ) {
        // The transaction buffers up to the logical batch size per statement. It calls this
        // manager's submit when a buffer fills and on complete.
        return new JDBCUpdateTransaction(this,target,transactionID,logicalBatchSize);
    }

    public abstract void start();

    /**
     * Closes this JDBCUpdateManager and cleans up any resources.
     */
    public abstract void shutdown();

    public abstract boolean hasQueue();

    public abstract WorkerPoolStats getQueueStatistics();

    public abstract boolean isShutdown();

    public abstract boolean isEmpty();

    /**
     * Called by JDBCUpdateTransaction with each full batch and, on complete, with every remaining
     * one.
     */
    protected abstract void submit( JDBCUpdateBatch batch ) throws UpdateBatchException;

    /**
     * Obtains a database Connection for the named <code>target</code>, using the
     * connection properties registered with <code>addConnectionPool</code>.
     * @param targetName The name of the target
     * @return conn the DB <code>Connection</code> for the target
     * @throws ManagedConnectionException if no properties are registered for the
     * target or the connection could not be obtained
     */
    public Connection getConnection( String targetName ) throws ManagedConnectionException {
        Connection conn = null;
        // Holding the map's lock keeps addConnectionPool out while connecting, so connections for
        // all targets are obtained one at a time.
        synchronized( this.transactionPools ) {
	        Properties props = (Properties)this.transactionPools.get(targetName);
	        // Unknown targets fail here and never reach the pool helper.
	        if ( props == null ) throw new ManagedConnectionException("ERR.003.015.0008", TextManager.INSTANCE.getText("ERR.003.015.0008", targetName )); //$NON-NLS-1$ //$NON-NLS-2$
            try {
                conn = JDBCConnectionPoolHelper.getConnection(props,targetName);
            } catch (Exception e) {
                // Any failure from the pool helper, checked or not, is reported as
                // ManagedConnectionException.
                throw new ManagedConnectionException(e, "ERR.003.015.0009", TextManager.INSTANCE.getText("ERR.003.015.0009",  targetName)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return conn;
    }

    /**
     * Returns the size of the logical tuple spaces for new JDBCUpdateTransactions
     * created by this JDBCUpdateManager.  The logical batch size identifies that 
     * number of updates that can be buffered within the scope of a single 
     * transaction before the updates are sent to the target data source.
     * @return int the size of the logical tuple spaces.
     */
    public int getLogicalBatchSize() {
        return this.logicalBatchSize;
    }

    /**
     * Add connection information for the specified named data source.
     * If information for the name is already present, nothing is changed.
     * <p>
     * @param targetName The name of the target data source to which the
     * <code>Connection</code> is being added.
     * @param props The properties that describe the datasource (may not be null).
     */
    public void addConnectionPool( String targetName, Properties props ) {
        synchronized( this.transactionPools ) {
	        // The first registration for a name wins. Later calls with other properties are
	        // ignored.
	        if ( !this.transactionPools.containsKey(targetName) ) {
	            Properties clonedProps = PropertiesUtils.clone(props,false);
	            // The pooling resource name defaults to the target name only when the given
	            // properties don't already set it.
	            if ( !clonedProps.containsKey("brabelia.common.pooling.resource.name") ) { //$NON-NLS-1$
	                clonedProps.setProperty("brabelia.common.pooling.resource.name",targetName); //$NON-NLS-1$
	            }
	            this.transactionPools.put(targetName,clonedProps);
	        }
        }
    }

    public int getPhysicalBatchSize() {
        return this.physicalBatchSize;
    }

    /**
     * Returns the ordinal form of the given number (e.g. "1st", "2nd"),
     * used in error messages.
     * @param i the number
     * @return the ordinal String
     */
    protected static String getCounterString(int i) {
        // Only exactly 1, 2 and 3 get st, nd and rd. Every other value, 0 and 21 included, gets
        // th.
        if ( i == 1 ) {
            return i + "st"; //$NON-NLS-1$
        }
        if ( i == 2 ) {
            return i + "nd"; //$NON-NLS-1$
        }
        if ( i == 3 ) {
            return i + "rd"; //$NON-NLS-1$
        }
        return i + "th"; //$NON-NLS-1$
    }

    /**
     * Writes the rows of the batch to its target using the batch's prepared
     * statement, then commits, or rolls back on failure.
     */
    protected void submitBatch(JDBCUpdateBatch batch, Stopwatch workerSW, Stopwatch executeSW) throws UpdateBatchException {
        // Get the target data source name from the JDBCUpdateBatch: 
        String target = null;
        Connection dbConn = null;
        PreparedStatement prepStmt = null;
        boolean usingBatch = false;
        try {
            // A failure getting the connection is thrown before the try below, so no rollback or
            // close is attempted for it.
            target = (String)batch.getTarget();
            // Get the connection to the datasource from the map
            // of connections.
            dbConn = this.getConnection(target);
            usingBatch = false;
        } catch (ManagedConnectionException e) {
            throw new UpdateBatchException(e,"ERR.003.015.0010",TextManager.INSTANCE.getText("ERR.003.015.0010") ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // An error reading metadata, or null metadata, falls back to one executeUpdate per row.
        try {
            DatabaseMetaData dmd = dbConn.getMetaData();
            if ( dmd != null ) {
                usingBatch = dmd.supportsBatchUpdates();
            }
        } catch (Throwable t) {
            // unable to check, assume that it does not work ...
        }
        // Example: with physical size 50 and a driver that supports batching, rows go out 50 per
        // executeBatch. Without support the size stays 1.
        int physicalSize = 1;
        if ( usingBatch ) {
            physicalSize = getPhysicalBatchSize();
        } 
        LogManager.logTrace(CTX,"Batch Size: " + physicalSize); //$NON-NLS-1$

        // Get the prepared statement from the batch
        String prep = batch.getPreparedStatement();
        // Create the prepared statement from the provided SQL string
        // If it's not valid, it won't be able to create the prepared statement:
        boolean allWorked = false;
        // All rows of the batch go over one connection and are committed together at the end,
        // whichever path runs.
        try {
            try {
                LogManager.logTrace(CTX,"Preparing statement: \"" + prep + "\"");  //$NON-NLS-1$//$NON-NLS-2$
                // If preparing fails, prepStmt stays null and the rollback path below skips
                // closing it.
                prepStmt = dbConn.prepareStatement(prep);
            } catch (SQLException e) {
                throw new UpdateBatchException(e,"ERR.003.015.0011",TextManager.INSTANCE.getText("ERR.003.015.0011", prep ) ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // With zero rows neither loop runs, and the empty batch is still committed.
            int numRows = batch.getCurrentSize();
            if ( usingBatch ) {
                int j = 0;
                Object[] values = null;
                Object cellValue = null;
                int i = 0;
                int startRow = 0;
                try { 
	                // This loop stops when "i" gets the value of the num of rows to execute
	                i = 0;
	                int numInBatch = 0;
	                // Example: with 7 rows and physical size 3, executeBatch runs after rows 2, 5
	                // and 6, and startRow becomes 3, then 6, then 7.
	                while ( i != numRows ) {
	                    values = batch.getValues(i);

	                    ++numInBatch;

	                    // Now create the bindings using the values, including nulls ...
	                    // This loop stops when "j" gets the value of the num of columns
	                    j = 0;
	                    while ( j != values.length ) {
	                        cellValue = values[j];
	                        // A null value needs an SQL type, which only the batch's columns
	                        // provide. A batch built without columns, or with fewer columns than
	                        // values, raises an exception here.
	                        if ( cellValue == null ) {
	                            // There is no way to determine the type of column, so this
	                            // cheats and uses the metadata to get the char type ...
	                            try {
                                    Column[] columns = batch.getColumns();
                                    // "+1" accounts for the fact that the values are index from 0
                                    prepStmt.setNull(j + 1, columns[j].getDataType());
                                } catch (NullPointerException npe) {
                                    throw new UpdateBatchException(npe, "ERR.003.015.0012",  //$NON-NLS-1$
                                                                   TextManager.INSTANCE.getText("ERR.003.015.0012" ));  //$NON-NLS-1$
                                } catch (ArrayIndexOutOfBoundsException aiob) {
                                    throw new UpdateBatchException(aiob, "ERR.003.015.0012",  //$NON-NLS-1$
                                                                   TextManager.INSTANCE.getText("ERR.003.015.0012" ));  //$NON-NLS-1$
                                }
	                        } else {
                                LogManager.logTrace(CTX,"Setting value on column " + j + " of record " + numInBatch + "(batch record " + i + ") " + " to " + values[j] + " (of type " +(values[j] == null ? "" : values[j].getClass().getName()) + ")");  //$NON-NLS-1$ //$NON-NLS-2$
	                            // JDBC parameter indexes start at 1, while values start at 0.
	                            prepStmt.setObject(j+1, values[j]);
	                        }
	                        ++j;
	                    }
	                    prepStmt.addBatch();
	                    // if the num records in the batched execute is == the batch size
	                    // or if we are on the last row of data to process:
	                    if ( numInBatch == physicalSize || (i+1 ) == numRows ) {
	                        int[] results = prepStmt.executeBatch();
	                        LogManager.logTrace(CTX,"Completed executeBatch"); //$NON-NLS-1$
	                        numInBatch = 0;
	                        // startRow identifies the most recent earliest row for this physicalSize
	                        startRow = i+1;
	                        int l = 0;
	                        while ( l != results.length ) {
	                            LogManager.logTrace(CTX,"Affected " + results[l] + " records"); //$NON-NLS-1$ //$NON-NLS-2$
	                            ++l;
	                        }
	                    }
	                    ++i;
	                }
                } catch (SQLException e) {
                    // values holds the row last read. On the batched path that is the last row
                    // added, not necessarily the row the driver rejected.
                    Object value = null;
                    value = this.toString(values);

                    LogManager.logError(CTX, e, value);

                    throw new UpdateBatchException(e, "ERR.003.015.0013",  //$NON-NLS-1$
                                                   TextManager.INSTANCE.getText("ERR.003.015.0013",   //$NON-NLS-1$
                                                                                new Object[] {
                                                                                   new Integer(startRow),  
                                                                                   getCounterString(i), 
                                                                                   new Integer(numRows), 
                                                                                   new Integer(physicalSize), 
                                                                                   prep } ) );
                } catch (RuntimeException e) {
                    // When failUponNonSQLException is false, the error is only logged. The loop
                    // stops, allWorked is still set, and the rows already executed are committed.
                    Object value = null;
                    value = this.toString(values);

                    LogManager.logError(CTX, e, value);

                    if (this.failUponNonSQLException) {
                        throw e;
                    }
                } catch (Throwable t) {
                    Object value = null;
                    value = this.toString(values);

                    LogManager.logError(CTX, t, value);

                    // catch Throwables
                    if (this.failUponNonSQLException) {
                        throw new UpdateBatchException(t, "ERR.003.015.0013",  //$NON-NLS-1$
                                                       TextManager.INSTANCE.getText("ERR.003.015.0013",   //$NON-NLS-1$
                                                                                    new Object[] {
                                                                                        new Integer(startRow),  
                                                                                        getCounterString(i), 
                                                                                        new Integer(numRows), 
                                                                                        new Integer(physicalSize), 
                                                                                        prep } ) );
                    } 
                }
            } else {
                // Per-row path: each row is bound and run with executeUpdate, but the commit still
                // happens once after all rows.
                Object[] values = null;
                Object cellValue = null;
                int j = 0;
                int l = 0;
                int i = 0;
                try { 
	                while ( i != numRows ) {
	                    values = batch.getValues(i);
	                    j = 0;
	                    while ( j != values.length ) {
	                        cellValue = values[j];
	                        if ( cellValue == null ) {
	                            // There is no way to determine the type of column, so this
	                            // cheats and uses the metadata to get the char type ...
	                            try {
                                    Column[] columns = batch.getColumns();
                                    // "+1" accounts for the fact that the values are index from 0
                                    prepStmt.setNull(j + 1, columns[j].getDataType());
                                } catch (NullPointerException npe) {
                                    throw new UpdateBatchException(npe, "ERR.003.015.0012",  //$NON-NLS-1$
                                                                   TextManager.INSTANCE.getText("ERR.003.015.0012" ));  //$NON-NLS-1$
                                } catch (ArrayIndexOutOfBoundsException aiob) {
                                    throw new UpdateBatchException(aiob, "ERR.003.015.0012",  //$NON-NLS-1$
                                                                   TextManager.INSTANCE.getText("ERR.003.015.0012" ));  //$NON-NLS-1$
                                }
	                        } else {
                                LogManager.logTrace(CTX,"Setting value on column " + j + " of record " + l + "(batch record " + i + ") " + " to " + values[j] + " (of type " +(values[j] == null ? "" : values[j].getClass().getName()) + ")");  //$NON-NLS-1$ //$NON-NLS-2$
	                            prepStmt.setObject(j+1, values[j]);
	                        }
	                        ++j;
	                    }
	                    int[] results = new int[1];
	                    results[0] = prepStmt.executeUpdate();
	                    LogManager.logTrace(CTX,"Completed executeBatch"); //$NON-NLS-1$
	                    for (int k=0; k!=results.length; k++) {
	                        LogManager.logTrace(CTX,"Affected " + results[k] + " records"); //$NON-NLS-1$ //$NON-NLS-2$
	                    }
	                    ++i;
	                }
                } catch (SQLException e) {
                    Object value = null;
                    value = this.toString(values);

                    LogManager.logError(CTX, e, value);

                    // Carries only the failing row index and the total, since there are no chunks
                    // here.
                    throw new UpdateBatchException(e, "ERR.003.015.0014",  //$NON-NLS-1$
                                                   TextManager.INSTANCE.getText("ERR.003.015.0014",   //$NON-NLS-1$
                                                                                   getCounterString(i), 
                                                                                   new Integer(numRows), 
                                                                                   prep ) );
                } catch (RuntimeException e) {
                    Object value = null;
                    value = this.toString(values);

                    LogManager.logError(CTX, e, value);

                    // As on the batched path, with the flag off the rows run so far are committed.
                    if (this.failUponNonSQLException) {
                        throw e;
                    }
                } catch (Throwable t) {
                    Object value = null;
                    value = this.toString(values);

                    LogManager.logError(CTX, t, value);

                    // catch Throwables
                    if (this.failUponNonSQLException) {
                        throw new UpdateBatchException(t, "ERR.003.015.0014",  //$NON-NLS-1$
                                                       TextManager.INSTANCE.getText("ERR.003.015.0014",   //$NON-NLS-1$
                                                                                        getCounterString(i), 
                                                                                        new Integer(numRows), 
                                                                                        prep ) );
                    } 
                }
            }
            
            // Reached only when every row ran, or when a non-SQL error was logged with
            // failUponNonSQLException false.
            allWorked = true;
        } catch (UpdateBatchException e) {
            // Rethrown unchanged. The finally below still rolls back and closes.
            throw e;
        } finally {
            // allWorked implies the statement was prepared, so prepStmt is closed here without a
            // null check.
            if ( allWorked ) {
                // commit the connection
                try {
                    dbConn.commit();
                } catch (SQLException e) {
                    // A failed commit is logged, rolled back and reported as ERR.003.015.0016. A
                    // failed rollback at this point is only logged.
                    I18nLogManager.logError(CTX,"ERR.003.015.0015",e,new Object[] {target} ); //$NON-NLS-1$
                    try { 
                        dbConn.rollback();
                    } catch (SQLException e2) {
                        I18nLogManager.logError(CTX,"ERR.003.015.0015",e2,new Object[] { target } ); //$NON-NLS-1$
                    }
                    throw new UpdateBatchException(e,"ERR.003.015.0016",TextManager.INSTANCE.getText("ERR.003.015.0016") ); //$NON-NLS-1$ //$NON-NLS-2$
                } finally {
                    // Statement and connection are closed whether the commit succeeded or not.
                    // Close failures are only logged.
                    try { 
                        prepStmt.close();
                    } catch (SQLException slq) {
                        I18nLogManager.logError(CTX,"ERR.003.015.0017"); //$NON-NLS-1$
                    }
                    prepStmt = null;
                    try { 
                        dbConn.close();
                    } catch (SQLException se) {
                        I18nLogManager.logError(CTX,"ERR.003.015.0018",new Object[] { target } ); //$NON-NLS-1$
                    }
                    dbConn = null;
                }
            } else {
                // rollback the connection
                try {
                    // If rollback fails, the exception thrown here replaces any exception already
                    // leaving the try block.
                    dbConn.rollback();
                } catch (SQLException e) {
                    I18nLogManager.logError(CTX,"ERR.003.015.0019",e,new Object[] {target} ); //$NON-NLS-1$
                    throw new UpdateBatchException(e,"ERR.003.015.0020",TextManager.INSTANCE.getText("ERR.003.015.0020") ); //$NON-NLS-1$ //$NON-NLS-2$
                } finally {
                    // the statement is null if it could not be prepared
                    if ( prepStmt != null ) {
                        try { 
                            prepStmt.close();
                        } catch (SQLException slq) {
                            I18nLogManager.logError(CTX,"ERR.003.015.0017"); //$NON-NLS-1$
                        }
                    }
                    prepStmt = null;
                    try { 
                        // The connection is closed even if rollback threw.
                        dbConn.close();
                    } catch (SQLException se) {
                        I18nLogManager.logError(CTX,"ERR.003.015.0018",new Object[] { target } ); //$NON-NLS-1$
                    }
                    dbConn = null;
                }
            }
        }
    }
    /**
     * This method converts object value array to a String in the form
     * "Row of data: \n Column: 0 Value: 1 \n Column: 1 Value: 3".
     * This method call row <code>.toString()<code> method on value
     * @param objs Object array of values
     * @return an object string of values
     */
    public String toString(Object[] objs ){
        // Builds log text for the row being processed when an error occurred. A null row prints a
        // placeholder.
        StringBuffer value = new StringBuffer("Row of data: \n"); //$NON-NLS-1$
        if (objs == null) {
            value.append(" no values for row"); //$NON-NLS-1$
        } else {
            for ( int i=0 ; i<objs.length ; i++ ) {
                Object o = objs[i];
                value.append("\nColumn: " + i); //$NON-NLS-1$
                value.append("\t  Value: "); //$NON-NLS-1$
                value.append((o==null ? "NULL" : o.toString())); //$NON-NLS-1$
            }
        }
        return value.toString();
    }

    /**
     * Gets the indicator of whether batch updates should fail to continue if a
     * non-SQLException is thrown.
     * @return boolean true if the batch should not continue or false if it should
     */
    public boolean isFailUponNonSQLException() {
        // Read by submitBatch on each run, so a change applies to batches written afterwards.
        return this.failUponNonSQLException;
    }

    /**
     * Sets the indicator of whether batch updates should fail to continue if a
     * non-SQLException is thrown.
     * @param fail Indicator of whether batch updates should fail to continue if a
     * non-SQLException is thrown.
     */
    public void setFailUponNonSQLException( boolean fail ) {
        // Defaults to DEFAULT_FAIL_UPON_NON_SQL_ERROR (true). When false, non-SQL errors while
        // binding or executing rows are logged, and the rows written so far are committed.
        this.failUponNonSQLException = fail;
    }
}
