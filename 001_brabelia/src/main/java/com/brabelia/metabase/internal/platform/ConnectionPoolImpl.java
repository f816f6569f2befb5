/*
 * Hands out JDBC connections for a named user by passing the Properties given at construction and
 * the user name to JDBCConnectionPoolHelper, and takes them back by closing them. Callers pair
 * each getConnection with a returnConnection; failures on get become MetabaseCoreException and on
 * return become MetabaseRuntimeException.
 */
package com.brabelia.metabase.internal.platform;

import com.brabelia.common.config.JDBCConnectionPoolHelper;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.I18nUtil;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.MetabaseRuntimeException;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.jdbc.ConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * ConnectionPoolImpl is the default implementation of the ConnectionPool interface,
 * which returns JDBC connections from JDBCConnectionPool.
 */
public class ConnectionPoolImpl implements ConnectionPool {

    // ===========================================================================
    // Static

    private final static String I18N_PREFIX = I18nUtil.getPropertyPrefix(ConnectionPoolImpl.class);

    private final static String getString( final String key ) { return RepositoryPlugin.Util.getString(I18N_PREFIX + key);}

	/**
	 * Static fields initialize in textual order, so I18N_PREFIX must stay above this line or the
	 * key would be built with a null prefix.
	 */
	private final static String NULL_USER_NAME_MESSAGE = getString("nullUserNameMessage"); //$NON-NLS-1$
	
    // ==========================================================================
    // Instance Variables

    final Properties env;

    // ==========================================================================
    // Constructors

    public ConnectionPoolImpl(Properties env) {
        // The same Properties object is kept, so later changes to it reach later getConnection
        // calls.
        this.env = env;
    }

    // ==========================================================================
    // API methods

    /**
     * Gets a connection for the given user.
     * @exception MetabaseCoreException if the connection cannot be obtained
     */
    public Connection getConnection(final String userName) throws MetabaseCoreException {
    	// A null user name is rejected here with the message above, before the pool is touched.
    	ArgCheck.isNotNull(userName, NULL_USER_NAME_MESSAGE);
        Connection conn = null;
        
        try {
            conn = JDBCConnectionPoolHelper.getConnection(env, userName);
        } catch (Exception ex) {
            // Any exception, runtime ones included, is wrapped with the original as its cause.
            throw new MetabaseCoreException(ex, RepositoryPlugin.Util.getString("ConnectionPoolImpl.Unexpected_error_getting_connection_1"));
        }

        return conn;
    }

    /**
     * Gives a connection back by closing it.
     */
    public void returnConnection(Connection connection) {
        try {
            // A null connection throws NullPointerException here, which the SQLException handler
            // does not wrap.
            connection.close();
        } catch (SQLException ex) {
            throw new MetabaseRuntimeException(ex);
        }
    }

}
