package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.core.proxy.ServiceInterceptor;
import com.brabelia.core.proxy.ServiceInvocation;
import com.brabelia.core.util.Assertion;
import com.brabelia.metabase.repository.internal.util.InvocationHelper;

import java.sql.Connection;

/** Provides transactional semantics around JDBC calls that require a transaction. */
public class JdbcTransactionInterceptor implements ServiceInterceptor {

	/** the factory used to create JDBC connections with transactional context. */
	private JdbcConnectionContextFactory connectionContextFactory;

	/**
	 * Constructor for JdbcTransactionInterceptor.
	 * @param connectionContextFactory the connection context, never <code>null</code>.
	 */
	public JdbcTransactionInterceptor(JdbcConnectionContextFactory connectionContextFactory) {
		this.connectionContextFactory = connectionContextFactory;
	}

	/** @see com.brabelia.core.proxy.ServiceInterceptor#invoke(com.brabelia.core.proxy.ServiceInvocation) */
	public Object invoke(ServiceInvocation invocation) throws Throwable {

		// This has to be the context JdbcConnectionInterceptor filled, so that interceptor must
		// run before this one in the chain.
		JdbcConnectionContext connectionContext = this.connectionContextFactory.create();

		Connection jdbcConnection = connectionContext.getConnection();

		// guarantee we start from a "not-in-transaction" state
		jdbcConnection.setAutoCommit(true);
		// If autocommit cannot be turned on, no transaction is started at all.
		Assertion.assertTrue(jdbcConnection.getAutoCommit());

		// go directly on if no txn needed.
		if (!InvocationHelper.requiresTxn(invocation.getMethodName())) {
			// Methods that need no transaction run in autocommit mode.
			return invocation.invokeNext();
		}

		try {

			// set transactional mode
			jdbcConnection.setAutoCommit(false);

			// process the call
			Object result = null;
			try {
				// Any Throwable, including Errors, rolls back before it is rethrown.
				result = invocation.invokeNext();
			} catch (Throwable t) {

				// exception, so rollback.
				jdbcConnection.rollback();
				
				// rethrow the exception
				throw t;
			}
			
			// The commit happens only after the whole rest of the chain has succeeded.
			jdbcConnection.commit();
			return result;
		} finally {
			
			// put back into a non-transaction state
			jdbcConnection.setAutoCommit(true);
		}
	}

	/**
	 * Whether or not the method requires transactional context.
	 * @param methodName the name of the method, never <code>null</code>
	 * @return whether or not the method requires transactional context.
	 */
	protected boolean requiresTxn(String methodName) {
		return InvocationHelper.requiresTxn(methodName);
	}
}
