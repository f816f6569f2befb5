/*
 * Copies rows from a source connector to a target connector. process reads the commit level and
 * optional raw SQL, runs the source query, maps columns and builds one INSERT. processRows then
 * reads each source row, reorders it with mapData and inserts it. The target commits every
 * commitLevel rows, or only once at the end when no valid level is set.
 */
package com.brabelia.installer.transformation.etl.tasks.jdbc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.installer.transformation.etl.jdbc.api.Connector;

import java.sql.Connection;
import java.sql.SQLException;

public class JDBCBasicReadWriteTask extends JDBCBaseTask {
    
    public static final String COMMIT_LEVEL = "brabelia.etl.jdbcreadwritetask.commitLevel";
    
    private static final String SQL_STATEMENT  = "sql.statement";

    private String sql = null;
    private int COMMIT_ALL_LEVEL = -1;
    /**
     * -1 means commit only after all rows are written.
     */
    private int commitLevel = this.COMMIT_ALL_LEVEL;

    private String insertSql;
    private Column[] targetColumns;
    
    protected void process() throws BrabeLiaException {
        
        String cl = getProperties().getProperty(COMMIT_LEVEL, null);
        if ( cl != null && cl.length() > 0 ) {
            try {
                // Any parse failure, such as the value "ten", falls back to committing once at the
                // end.
                this.commitLevel = Integer.parseInt(cl);
                logInfo("Commit level: " + cl);
            } catch( Exception e ) {
                this.commitLevel = this.COMMIT_ALL_LEVEL;
                logWarning("Commit level property " + COMMIT_LEVEL + " was not a number type, "
                    + " therefore the default commit level will be used - " 
                    + "Commit after all rows are written");               
            }
        } else {
            logInfo("No Commit level defined, default commit level will be used - " 
                + "Commit after all rows are written");
        }
        
        sql = getProperties().getProperty(SQL_STATEMENT);
        
        Connector c = getSourceConnector();
        
        boolean autocommit = true;
        
        if ( c == null ) {
            logError("**** JDBCBasicReadWriteTask ***** Source Connector is null");
            return;
        }

        // The source connection's auto-commit state is saved, the read runs with auto-commit on,
        // and the finally block restores the saved state, ignoring errors from the restore.
        Connection conn = c.getConnection();

        try {
            autocommit = conn.getAutoCommit();
        } catch( SQLException sqle ) {
            throw new BrabeLiaException(sqle,"Error setting autocommit on the connection.");
        }
        
        try {
            conn.setAutoCommit(true);

            // Order matters: mapTargetColumns needs the source result metadata that performRead
            // produces, and buildTargetInsertStatement needs the mapped table that
            // mapTargetColumns fills.
            performRead();

            targetColumns = mapTargetColumns();
            insertSql = buildTargetInsertStatement();       
            processRows();

        } catch( SQLException sqle ) {
            throw new BrabeLiaException(sqle,"Error processing rows.");
        } catch( BrabeLiaException me ) {
            throw me;
        } finally {
            try { conn.setAutoCommit(autocommit); } catch ( SQLException sqlea ) {}
        }  
    }

    protected void processRows() throws BrabeLiaException {        
        
        getSourceConnector().startTransaction();
        getTargetConnector().startTransaction();
        
        boolean doInsert = true;
        int cnt = 0;
        int commitCnt = 0;
        while( getSourceConnector().hasNext() ) {
            Object[] o = getSourceConnector().readNext();
            doInsert = performWrite(o);
            if ( doInsert ) {
                cnt++;
                commitCnt++;
                // With commitLevel 100 the target commits after rows 100, 200 and so on, and the
                // final commit below picks up the remainder. A level of 0, or a negative value
                // other than -1, commits after every row.
                if ( this.commitLevel != this.COMMIT_ALL_LEVEL && commitCnt >= commitLevel ) {                    
                    try {
                        getTargetConnector().commitTransaction();
                        commitCnt = 0;
                    } catch( BrabeLiaException me ) {
                        // roll back
                        try { getTargetConnector().rollbackTransaction(); } catch ( Exception re ) {}
                        //rethrow
                        throw me;
                    }
                }
            }
            
        }
        
        // commit

        try { 
            // A failed source commit also rolls back the target's uncommitted inserts; rows
            // already committed by the batching above stay.
            getSourceConnector().commitTransaction();
        } catch( BrabeLiaException e ) {
            try { getTargetConnector().rollbackTransaction(); } catch ( Exception re ) {}
            throw e;
        }
        
        try { 
            getTargetConnector().commitTransaction();
        }catch( BrabeLiaException me ) {
            // roll back
            try { getTargetConnector().rollbackTransaction(); } catch ( Exception re ) {}
            //rethrow
            throw me;
        }              
        
        logInfo("\t Insert # " + cnt + " rows");
        
    }

    protected void performRead() throws BrabeLiaException {
        // if there is raw SQL use this statement
        if ( this.sql != null && sql.length() != 0 ) {
            getSourceConnector().read(sql);
        } else {
            super.performRead();
        }
    }    

    /**
     * Every row counts as inserted here; a subclass returning false keeps that row out of the
     * count and the commit batching.
     */
    protected boolean performWrite(Object[] data) throws BrabeLiaException {
        Object[] d = super.mapData(data);
        getTargetConnector().insert(this.insertSql,this.targetColumns,d);

        return true;
    }

}
