package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.core.proxy.SecurityContext;
import com.brabelia.core.proxy.SecurityContextFactory;
import com.brabelia.core.proxy.ServiceInterceptor;
import com.brabelia.core.proxy.ServiceInvocation;
import com.brabelia.metabase.repository.jdbc.ConnectionPool;

import java.sql.Connection;

/** creates and expose {@link JdbcConnectionContext} while the invocation is processed. */
public class JdbcConnectionInterceptor implements ServiceInterceptor {
    
	/** the connection pool */
	private ConnectionPool jdbcConnectionPool;

	/** the factory for security contexts */
	private SecurityContextFactory securityContextFactory;
	
	/** the factory for JDBC connection contexts */
	private JdbcConnectionContextFactory jdbcConnectionContextFactory;

	/**
	 * Constructor for {@link JdbcConnectionInterceptor}.
	 * @param jdbcConnectionPool the jdbc connection pool, never <code>null</code>
	 * @param securityContextFactory the security context factory, never <code>null</code>
	 * @param jdbcConnectionContextFactory the JDBC connection context, never <code>null</code>
	 */
	public JdbcConnectionInterceptor(ConnectionPool jdbcConnectionPool, 
	 								 SecurityContextFactory securityContextFactory,
									 JdbcConnectionContextFactory jdbcConnectionContextFactory) {
		this.jdbcConnectionPool = jdbcConnectionPool;
		this.securityContextFactory = securityContextFactory;
		this.jdbcConnectionContextFactory = jdbcConnectionContextFactory;
	}

	/** @see com.brabelia.core.proxy.ServiceInterceptor#invoke(com.brabelia.core.proxy.ServiceInvocation) */
	public Object invoke(ServiceInvocation invocation) throws Throwable {
		SecurityContext securityContext = this.securityContextFactory.create();
		Connection conn = null;
		JdbcConnectionContext connectionContext = this.jdbcConnectionContextFactory.create();
		try {
			// The pool hands out connections per user, so the security context must be set before
			// this interceptor runs.
			conn = this.jdbcConnectionPool.getConnection(securityContext.getUserName());
			connectionContext.setConnection(conn);
	        // The connection is exposed through the context only while the rest of the chain runs.
	        return invocation.invokeNext();
		} finally {
			if (conn != null) {
				// Cleanup only happens if a connection was obtained; if getConnection throws,
				// there is nothing to return.
				this.jdbcConnectionPool.returnConnection(conn);
				
				// make sure this connection is not lying around
				connectionContext.clear();
			}
		}
	}
}
