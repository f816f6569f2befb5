/*
 * Defines how callers borrow and hand back JDBC connections to the design time repository, ask
 * whether connections support batching, and ask which database vendor backs them.
 */
package com.brabelia.metamodels.db.model.pool;

import com.brabelia.metamodels.db.model.exception.ResourceException;

import java.sql.Connection;

public interface ConnectionPool {
	
	//==========================================================
	//          ACCESS TO DESIGN TIME REPOSITORY
	//==========================================================
	public Connection getConnection(String userName) throws ResourceException;    
	
	/**
	 * Pass back each connection taken from getConnection once the caller is done with it.
	 */
	public void returnConnection(Connection connection);
	
    public boolean areConnectionsBatchCapable();
    
	//=========================================================
	//              Utilities
	//=========================================================
	public boolean isOracle();
    
    public boolean isDB2();
	
	public boolean isSybase();
    
    public boolean isDerby();
    
    public boolean isSqlServer();

}
