package com.brabelia.metabase.repository.jdbc;

import com.brabelia.metabase.repository.MetabaseCoreException;

import java.sql.Connection;

/** 
 * The ConnectionPool is the integration seam by which the JDBC Repository implementation
 * is able to connect to external JDBC resources.  
 */
public interface ConnectionPool {

    /**
     * Obtain the a Connection suitable for performing database operations against the
     * Metabase repository.
     * @param userName the user requesting the Connection
     * @return The java.sql.Connection to use
     * @throws {@link MetabaseCoreException} if an error occurs obtaining the Connection.
     */
    public Connection getConnection(String userName) throws MetabaseCoreException;
    
    /**
     * Return the Connection to the ConnectionPool
     * @param conn the Connection to return to the ConnectionPool
     */
    public void returnConnection(Connection conn);
}
