/*
 * Hands out JDBC connections built from a Properties set through JDBCConnectionPoolHelper, and
 * closes them when they are handed back rather than keeping them. Batch support and database
 * vendor are found by opening a connection under an internal user name and asking
 * JDBCPlatformFactory about it. The vendor is probed once and cached in boolean flags, while batch
 * support is probed anew on every call. Probe failures are swallowed, so both answers fall back to
 * false.
 */
package com.brabelia.metamodels.db.model.pool;

import com.brabelia.common.config.JDBCConnectionPoolHelper;
import com.brabelia.common.jdbc.JDBCPlatform;
import com.brabelia.common.jdbc.JDBCPlatformFactory;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.exception.ResourceException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;

public class ConnectionPoolImpl implements ConnectionPool {    

    //the Connection Pool properties
	final Properties env;
	
	
	//@use:  isOracle() to access or ask questions about this attribute.
	private boolean isOracle;
    /**
     * At most one vendor flag is set by loadDBType; all stay false for an unrecognized vendor or a
     * failed probe.
     */
    private boolean isDB2;
	private boolean isSQLServer;
	private boolean isSybase;
    private boolean isDerby;
	
	/**
	 * Set only after a probe finishes without error, so a failed probe is retried on the next
	 * vendor query.
	 */
	private boolean dbtypeloaded;    
    
    /**
     * User name for the connections this class opens for its own probes.
     */
    private static final String INTERNAL_USER_NAME = "MetadataInternalUser"; //$NON-NLS-1$


	/**
	 * The properties are kept and only read when a connection is requested.
	 */
	public ConnectionPoolImpl(Properties env) {
        super();
        this.env = env;    
    }


	//=======================================================================
	//                 ACCESS METHODS
	//=======================================================================
	
    public Connection getConnection(String userName) throws ResourceException {
        
        ArgCheck.isNotNull(userName);
        // Any failure from the helper, checked or unchecked, is wrapped in a ResourceException
        // with a localized message that keeps the cause.
        try {
            return JDBCConnectionPoolHelper.getConnection(this.env, userName);
        } catch (Exception e) {
            String[] params=new String[0];
            throw new ResourceException(e, DBModelPlugin.Util.getString("ConnectionPoolImpl.Unable_to_get_a_connection_from_the_Connection_Pool._1", params)); //$NON-NLS-1$
        }
    }

    /**
     * Closes the connection instead of pooling it. Null or already closed connections are ignored,
     * and a close failure is only logged as a warning.
     */
    public void returnConnection(Connection connection) {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            String[] params=new String[0];
            DBModelPlugin.Util.log(IStatus.WARNING, e, DBModelPlugin.Util.getString("ConnectionPoolImpl.Unable_to_close_the_connection_to_the_Design_Time_Metadata_Repository._1", params)); //$NON-NLS-1$
        }       
    }
	
    /**
     * Opens a fresh connection on each call, with no caching. Derby and secure platforms answer
     * false without consulting DatabaseMetaData; otherwise supportsBatchUpdates decides.
     */
    public boolean areConnectionsBatchCapable() {
        boolean supportsBatch = false;
        Connection connection = null;
        try {
            connection = getConnection(INTERNAL_USER_NAME);
            JDBCPlatform platform = JDBCPlatformFactory.getPlatform(connection);
            // Returning here still runs the finally block, so the connection is closed, but the
            // log messages below are skipped.
            if(platform.isDerby()) {
                return false;
            }
            if(platform.isSecure()) {
                // secure platforms are treated as not batch capable
                return false;
            }
            DatabaseMetaData dmd = connection.getMetaData();
            if (dmd != null) {
                supportsBatch = dmd.supportsBatchUpdates();
            }
        } catch (Throwable e) {
            // ignored; batching is then reported as unsupported
        } finally {
            // Closes the probe connection on every path, including the early returns.
            if (connection != null)
                returnConnection(connection);
        }
        // Both outcomes are logged at WARNING level. A swallowed failure leaves supportsBatch
        // false and logs the unsupported message.
        if(supportsBatch==false) {
            String[] params=new String[0];
            DBModelPlugin.Util.log(IStatus.WARNING, DBModelPlugin.Util.getString("ConnectionPoolImpl.The_JDBC_Connection_given_to_the_Indexing_service_does_not_support_statement_batching_1", params)); //$NON-NLS-1$
        }
        else {
            String[] params=new String[0];
            DBModelPlugin.Util.log(IStatus.WARNING, DBModelPlugin.Util.getString("ConnectionPoolImpl.The_JDBC_Connection_given_to_the_Indexing_service_was_found_to_support_statement_batching.__Batching_will_be_used_to_optimize_performance._1", params)); //$NON-NLS-1$
        }
        return supportsBatch;
    }
    
    //=======================================================================
    //                 DATABASE METADATA
    //=======================================================================
    
    private synchronized void loadDBType() {
        // Cheap exit after the first successful probe; the method is synchronized, so concurrent
        // first calls probe only once.
        if(dbtypeloaded) {
            //type already loaded
            return;
        }
        Connection connection = null;
        try {
            connection = getConnection(INTERNAL_USER_NAME);
            JDBCPlatform platform = JDBCPlatformFactory.getPlatform(connection);
            // Checks run in this order and the first match wins, so only one flag ends up true.
            if (platform.isOracle()) {
                this.isOracle = true;
            } else if (platform.isDB2()) {
                this.isDB2 = true;
            } else if(platform.isDerby()){
                this.isDerby = true;
            } else if (platform.isMSSQL()) {
                this.isSQLServer = true;
            } else if (platform.isSybase()) {
                this.isSybase = true;
            }      
            // Reached only when no exception occurred. It is also set for an unrecognized vendor,
            // which then stays all false for good.
            this.dbtypeloaded = true;
        } catch (Throwable e) {
            // ignored; the database type stays unknown until a later call probes again
        } finally {
            if (connection != null)
                returnConnection(connection);
        }
    }
    
    /* 
     * @see com.brabelia.metamodels.db.model.pool.ConnectionPool#isDB2()
     */
    public boolean isDB2() {
        // Triggers the one-time probe; after a failed probe this returns false and the next call
        // probes again.
        loadDBType();
        return isDB2;
    }
    
    /* 
     * @see com.brabelia.metamodels.db.model.pool.ConnectionPool#isDerby()
     */
    public boolean isDerby() {
        loadDBType();
        return isDerby;
    }
     

    /* 
     * @see com.brabelia.metamodels.db.model.pool.ConnectionPool#isOracle()
     */
    public boolean isOracle() {
        loadDBType();
        return isOracle;
    }
    
    /* 
     * @see com.brabelia.metamodels.db.model.pool.ConnectionPool#isSqlServer()
     */
    public boolean isSqlServer() {
        loadDBType();
        return isSQLServer;
    }
    
    /* 
     * @see com.brabelia.metamodels.db.model.pool.ConnectionPool#isSybase()
     */
    public boolean isSybase() {
        // Like the other vendor checks, answers false when the probe failed or found another
        // vendor.
        loadDBType();
        return isSybase;
    }
    
    
}
