/*
 * Carries out each repository operation against a JDBC connection borrowed from the injected
 * ConnectionPool for the requesting user name. Every public operation follows the same path: it
 * borrows a connection, stores it in the shared factoryEngine through setupConnection, asks the
 * JDBCCommandFactory for the matching command, executes it, and hands the connection back in a
 * finally block. Ten of the twelve operations also wrap execution in a manual transaction. They
 * turn off auto-commit, then commit or roll back according to the result's status. getStatuses and
 * getChildren run without a transaction. The commit and rollback helpers both end by setting
 * auto-commit back to true.
 */
package com.brabelia.metabase.repository.jdbc;

import com.brabelia.core.factory.ShortCircuitedFactoryStrategy;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.MetabaseRepository;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContext;
import com.brabelia.metabase.repository.internal.interceptor.JdbcConnectionContextFactory;
import com.brabelia.metabase.repository.jdbc.commands.JDBCCommandFactory;
import com.brabelia.metabase.repository.results.RepositoryResult;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.core.runtime.IStatus;

/** 
 * JDBCRepository implements the MetabaseRepository interface in a completely platform (Eclipse) independent manner.
 * It operated on a hypothetical repository implementation where JDBC is acceptable as a database connection mechanism. 
 * JDBCRepository relies on a ConnectionPool integration seam to request Connections as necessary.  This design 
 * allows arbitrary Connections (such as pooled Resources, etc.) to be used.
 *
 */
public class JDBCRepository implements MetabaseRepository {

    public static final String PROPERTIES_SEPARATOR = "|"; //$NON-NLS-1$
    public static final char KEY_VALUE_SEPERATOR = '='; 

    public static final String URL = "url"; //$NON-NLS-1$
    
   
    /**
     * Supplies and takes back every Connection for the user named in the parameters. It is set
     * once in the constructor after a non-null check and never reassigned.
     */
    private final ConnectionPool connectionPool;
    
    /**
     * Built in the constructor from the DBMS language and connectionContextFactory, so every
     * command it creates works through the same factoryEngine that setupConnection fills.
     */
    private final JDBCCommandFactory factory;
    
    // Container of the Connection to be passed along to the commands.  This may only be 
    // necessary if executing multiple commands in a single Repository operation.
    private final ShortCircuitedFactoryStrategy factoryEngine = new ShortCircuitedFactoryStrategy();
    
    /**
     * Built on factoryEngine, the same instance setupConnection writes to. This link is how a
     * connection borrowed by an operation reaches the commands created for it.
     */
    private final JdbcConnectionContextFactory connectionContextFactory = 
        new JdbcConnectionContextFactory(factoryEngine);

    /** 
     * The constructor for a JDBCRepository.  
     * @param connectionPool the connection pool to be used when obtaining Connections to the repository.
     */
    public JDBCRepository(ConnectionPool connectionPool, String dbmsLanguage) {
        super();
        // Only the pool is checked; dbmsLanguage is passed to JDBCCommandFactory as given.
        ArgCheck.isNotNull(connectionPool);
        this.connectionPool = connectionPool;
        this.factory = new JDBCCommandFactory(dbmsLanguage, connectionContextFactory);
    }
    
    /**
     * Returns the same factory instance that every operation in this class uses.
     */
    public JDBCCommandFactory getJDBCCommandFactory() {
        return this.factory;
    }

    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#getStatuses(com.brabelia.metabase.repository.RepositoryParameters)
     */
    public RepositoryResult getStatuses(RepositoryParameters params) throws MetabaseCoreException {
        RepositoryResult result;
        // Borrowed before the try, so if the pool throws there is nothing to return and the
        // finally block is never entered.
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            // Must run before the command is created, because the command factory's connection
            // context draws on factoryEngine.
            setupConnection(jdbcConnection);
            RepositoryCommand statusCmd = factory.createGetCheckoutStatus(params);
            // No transaction is opened here, so the connection keeps whatever auto-commit mode the
            // pool handed out.
            result = statusCmd.execute();
        } finally {
            // Runs on success and on any exception from setup, command creation or execution, so
            // the borrowed connection goes back exactly once.
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;
    }

    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#getChildren(com.brabelia.metabase.repository.RepositoryParameters)
     */
    public RepositoryResult getChildren(RepositoryParameters params)
    throws MetabaseCoreException {
        RepositoryResult result;
        // Same pattern as getStatuses: borrow, bind, create, execute and return, with no
        // transaction around the call.
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand getChildrenCmd = factory.createGetChildren(params);
            result = getChildrenCmd.execute();
        } finally {
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;
    }
    
    private void setupConnection(Connection jdbcConnection) {
        // Replaces whatever context an earlier operation stored, wrapping the newly borrowed
        // connection in a fresh JdbcConnectionContext.
        factoryEngine.setObject(new JdbcConnectionContext(jdbcConnection));
    }

    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#checkin(com.brabelia.metabase.repository.RepositoryParameters)
     */
    public RepositoryResult checkin(RepositoryParameters params)
    throws MetabaseCoreException {
        RepositoryResult result;
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand checkinCmd = factory.createCheckin(params);
            //execute the command and then make sure it's status is not an error
            activateTransaction(jdbcConnection);
            // Records whether execute returned normally, so the finally below can tell a thrown
            // exception from a completed call.
            boolean executed = false;
            try {
                result = checkinCmd.execute();
                executed = true;
            } finally {
                if (!executed) {
                    // Execute threw, so the work is rolled back before the exception continues to
                    // the caller. If the rollback itself fails, its MetabaseCoreException is the
                    // one that propagates, because a throw from a finally block replaces the
                    // pending one.
                    rollbackTransaction(jdbcConnection);
                }
            }
            // A completed call can still report failure. A null result, a null status, or a status
            // whose severity matches ERROR all roll back. For example, a MultiStatus holding one
            // ERROR child takes its severity from that child and reaches rollback. The result is
            // still returned to the caller rather than thrown.
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                // Commits only for a non-null result whose status is not an error, such as OK,
                // INFO or WARNING.
                commitTransaction(jdbcConnection);
            }
            
        } finally {
            // By this point commit or rollback has already set auto-commit back to true when those
            // helpers succeed, so the pool gets the connection back in that mode.
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;

    }

    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#exists(com.brabelia.metabase.repository.RepositoryParameters)
     */
    public RepositoryResult exists(RepositoryParameters params) throws MetabaseCoreException {
        RepositoryResult result;
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand existsCmd = factory.createExists(params);
            //execute the command and then make sure it's status is not an error
            activateTransaction(jdbcConnection);
            result = existsCmd.execute();
            // Same status test as checkin: a null result, a null status or an ERROR severity rolls
            // back, and anything else commits.
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                commitTransaction(jdbcConnection);
            }
            
        } finally {
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;

    }
    
    /**
     * Runs the command from createUndoCheckout inside a transaction that is committed or rolled
     * back according to the returned status.
     */
    public RepositoryResult undoCheckout(RepositoryParameters params)
    throws MetabaseCoreException {
        RepositoryResult result;
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand undoCheckoutCmd = factory.createUndoCheckout(params);
            //execute the command and then make sure it's status is not an error
            activateTransaction(jdbcConnection);
            result = undoCheckoutCmd.execute();
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                commitTransaction(jdbcConnection);
            }
            
            
        } finally {
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;

    }
    
    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#checkout(com.brabelia.metabase.repository.RepositoryParameters)
     */
    public RepositoryResult checkout(RepositoryParameters params)
    throws MetabaseCoreException {
        RepositoryResult result;
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand checkoutCmd = factory.createCheckout(params);
            //execute the command and then make sure it's status is not an error
            activateTransaction(jdbcConnection);
            // The command's result decides the outcome below; the connection is released in the
            // finally block whichever branch runs.
            result = checkoutCmd.execute();
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                commitTransaction(jdbcConnection);
            }
            
        } finally {
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;
    }

    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#getLatest(com.brabelia.metabase.repository.RepositoryParameters)
     */
    public RepositoryResult getLatest(RepositoryParameters params)
    throws MetabaseCoreException {
        RepositoryResult result;
        //get the connection
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand getCmd = factory.createGetLatest(params);
            //execute the command and then make sure it's status is not an error
            activateTransaction(jdbcConnection);
            // Even this lookup is transactional, so a non-error status leads to an explicit commit
            // before the connection is returned.
            result = getCmd.execute();
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                commitTransaction(jdbcConnection);
            }
        } finally {
            //make sure the connection is returned even if there's an error
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;
    }

    /**
     * Fetches through createGetVersion using the same transactional pattern as getLatest and
     * getHistory.
     */
    public RepositoryResult getVersion(RepositoryParameters params) throws MetabaseCoreException {
        RepositoryResult result;
        //get the connection
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand getCmd = factory.createGetVersion(params);
            //execute the command and then make sure it's status is not an error
            activateTransaction(jdbcConnection);
            result = getCmd.execute();
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                commitTransaction(jdbcConnection);
            }
        } finally {
            //make sure the connection is returned even if there's an error
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;
    }

    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#getHistory(com.brabelia.metabase.repository.RepositoryParameters)
     */
    public RepositoryResult getHistory(RepositoryParameters params)
    throws MetabaseCoreException {
        RepositoryResult result;
        //get the connection
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand getCmd = factory.createGetHistory(params);
            //execute the command and then make sure it's status is not an error
            activateTransaction(jdbcConnection);
            result = getCmd.execute();
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                commitTransaction(jdbcConnection);
            }
        } finally {
            //make sure the connection is returned even if there's an error
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;
    }

    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#add(com.brabelia.metabase.repository.RepositoryParameters)
     */
    public RepositoryResult add(RepositoryParameters params)
    throws MetabaseCoreException {
        RepositoryResult result;
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand addCmd = factory.createAdd(params);
            // Auto-commit is switched off only after the command has been created, so a failure
            // while creating the command leaves the connection's mode untouched.
            activateTransaction(jdbcConnection);
            result = addCmd.execute();
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                commitTransaction(jdbcConnection);
            }
        } catch (Throwable se) {
            // Only add converts its failures this way. A MetabaseCoreException passes through
            // unchanged, and any other Throwable, including runtime exceptions and Errors, is
            // wrapped in a new MetabaseCoreException. The finally block still returns the
            // connection in both cases.
            if (se instanceof MetabaseCoreException) {
                throw (MetabaseCoreException)se;
            }
            throw new MetabaseCoreException(se);
        } finally {
            //make sure the connection is returned even if there's an error
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;
    }

    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#remove(com.brabelia.metabase.repository.RepositoryParameters)
     */
    public RepositoryResult remove(RepositoryParameters params)
    throws MetabaseCoreException {
        RepositoryResult result;
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            RepositoryCommand removeCmd = factory.createRemove(params);
            activateTransaction(jdbcConnection);
            // The connection context bound by setupConnection gives the remove command access to
            // this connection during execute.
            result = removeCmd.execute();
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                commitTransaction(jdbcConnection);
            }
        } finally {
            //make sure the connection is returned even if there's an error
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;
    }
    /* 
     * @see com.brabelia.metabase.repository.MetabaseRepository#label(com.brabelia.metabase.repository.RepositoryParameters)
     */

    
    public RepositoryResult label(RepositoryParameters params)
    throws MetabaseCoreException {
        RepositoryResult result;
        Connection jdbcConnection = this.connectionPool.getConnection(params.getUserName());
        try {
            setupConnection(jdbcConnection);
            // Despite the local variable's name, this holds the command from createLabel.
            RepositoryCommand removeCmd = factory.createLabel(params);
            activateTransaction(jdbcConnection);
            result = removeCmd.execute();
            if (result == null || result.getStatus() == null || result.getStatus().matches(IStatus.ERROR)) {
                rollbackTransaction(jdbcConnection);
            } else {
                commitTransaction(jdbcConnection);
            }
        } finally {
            //make sure the connection is returned even if there's an error
            connectionPool.returnConnection(jdbcConnection);
        }
        return result;
    }

    /**
     * Turns off auto-commit so that the command's statements form one unit, which
     * commitTransaction or rollbackTransaction later ends. A SQLException here becomes a
     * MetabaseCoreException with a localized message.
     */
    private void activateTransaction(final Connection jdbcConnection)
    throws MetabaseCoreException {
        try {
            jdbcConnection.setAutoCommit(false);
        } catch (SQLException err) {
            throw new MetabaseCoreException(err, RepositoryPlugin.Util
                .getString("JDBCRepository.Error_activating_transaction_1")); //$NON-NLS-1$
        }
    }

    /**
     * Commits the work begun by activateTransaction and reports a SQLException as a
     * MetabaseCoreException with a localized message.
     */
    private void commitTransaction(final Connection jdbcConnection)
    throws MetabaseCoreException {
        try {
            jdbcConnection.commit();
        } catch (SQLException err) {
            throw new MetabaseCoreException(err, RepositoryPlugin.Util
                .getString("JDBCRepository.Error_committing_transaction_2")); //$NON-NLS-1$
        } finally {
            // Auto-commit is restored even when commit fails. If both steps fail, the exception
            // from terminateTransaction replaces the commit error, as any throw from a finally
            // block does in Java.
            terminateTransaction(jdbcConnection);
        }
    }

    /**
     * Discards the work begun by activateTransaction. It is used both when execute throws in
     * checkin and when a result carries an error status.
     */
    private void rollbackTransaction(final Connection jdbcConnection)
    throws MetabaseCoreException {
        try {
            jdbcConnection.rollback();
        } catch (SQLException err) {
            throw new MetabaseCoreException(err, RepositoryPlugin.Util
                .getString("JDBCRepository.Error_rolling_back_transaction_3")); //$NON-NLS-1$
        } finally {
            // Mirrors commitTransaction: auto-commit is restored whatever the rollback does, and a
            // failure here overrides any rollback error.
            terminateTransaction(jdbcConnection);
        }
    }

    /**
     * Sets auto-commit back to true, ending the manual transaction that activateTransaction began.
     * It is called only from the commit and rollback helpers.
     */
    private void terminateTransaction(final Connection jdbcConnection)
    throws MetabaseCoreException {
        try {
            jdbcConnection.setAutoCommit(true);
        } catch (SQLException err) {
            throw new MetabaseCoreException(err, RepositoryPlugin.Util
                .getString("JDBCRepository.Error_terminating_transaction_4")); //$NON-NLS-1$
        }
    }

}
