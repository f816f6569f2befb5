package com.brabelia.metabase.repository.internal.interceptor;

import java.sql.Connection;

/** this is a container for a {@link java.sql.Connection} */
public class JdbcConnectionContext {

	/** The JDBC Connection we're supposed to use */
	private Connection connection;

	/**
	 * Constructor for {@link JdbcConnectionContext}.
	 */
	public JdbcConnectionContext() {
	}
	
	/**
	 * Constructor for {@link JdbcConnectionContext}.
	 * @param connection the JDBC connection
	 */
	public JdbcConnectionContext(Connection connection) {
		// The connection may be null; JdbcConnectionInterceptor fills it in later through
		// setConnection.
		this.connection = connection;
	}
	
	/**
	 * Set the {@link Connection}
	 * @param connection the connection
	 */
	void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	/**
	 * Clear the Connection, setting it to <code>null</code>.
	 */
	void clear() {
		// Called once the connection is back in the pool, so later code cannot use a pooled
		// connection it no longer owns.
		this.connection = null;
	}
	
	/**
	 * Get the {@link Connection}
	 * @return the {@link Connection}
	 */
	public Connection getConnection() {
		return this.connection;
	}
}
