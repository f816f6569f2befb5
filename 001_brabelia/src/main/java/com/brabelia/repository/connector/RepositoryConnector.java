package com.brabelia.repository.connector;

import com.brabelia.common.application.basic.BasicEnvironment;
import com.brabelia.common.classloader.URLFilteringClassLoader;
import com.brabelia.common.extensionmodule.protocol.URLFactory;
import com.brabelia.data.api.Batch;
import com.brabelia.data.api.BatchedUpdatesExecution;
import com.brabelia.data.api.Connection;
import com.brabelia.data.api.Connector;
import com.brabelia.data.api.ConnectorEnvironment;
import com.brabelia.data.api.ConnectorLogger;
import com.brabelia.data.api.ExecutionContext;
import com.brabelia.data.api.SecurityContext;
import com.brabelia.data.api.SynchQueryExecution;
import com.brabelia.data.api.UpdateExecution;
import com.brabelia.data.basic.BasicBatch;
import com.brabelia.data.exception.ConnectorException;
import com.brabelia.data.language.ICommand;
import com.brabelia.data.language.IDelete;
import com.brabelia.data.language.IInsert;
import com.brabelia.data.language.IQuery;
import com.brabelia.data.language.IUpdate;
import com.brabelia.data.metadata.runtime.RuntimeMetadata;
import com.brabelia.dqp.internal.datamgr.impl.ConnectorEnvironmentImpl;
import com.brabelia.dqp.internal.datamgr.impl.ExecutionContextImpl;
import com.brabelia.dqp.internal.datamgr.language.LanguageBridgeFactory;
import com.brabelia.dqp.internal.datamgr.metadata.MetadataFactory;
import com.brabelia.dqp.internal.datamgr.metadata.RuntimeMetadataImpl;
import com.brabelia.modeler.core.index.IndexSelector;
import com.brabelia.modeler.internal.core.index.RuntimeIndexSelector;
import com.brabelia.modeler.transformation.metadata.TransformationMetadataFactory;
import com.brabelia.query.metadata.QueryMetadataInterface;
import com.brabelia.query.parser.QueryParser;
import com.brabelia.query.resolver.QueryResolver;
import com.brabelia.query.rewriter.QueryRewriter;
import com.brabelia.query.sql.lang.Command;
import com.brabelia.query.sql.lang.Query;
import com.brabelia.query.sql.lang.Select;
import com.brabelia.query.sql.symbol.AllSymbol;
import com.brabelia.query.sql.symbol.Constant;
import com.brabelia.query.sql.symbol.Reference;
import com.brabelia.query.sql.visitor.ReferenceCollectorVisitor;
import com.brabelia.repository.IRepositoryConstants;
import com.brabelia.repository.RepositoryI18n;
import com.brabelia.repository.core.util.ClassUtil;
import com.brabelia.repository.core.util.I18n;
import com.brabelia.repository.exception.ShreddingException;
import com.brabelia.repository.log.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;

/**
 * RepositoryConnector provides a mechanism for the shredder to execute SQL through a connector.
 */
public final class RepositoryConnector implements IRepositoryConstants {

    //  ===========================================================================================================================
    //  Constants

    // Logging context constant
    public static final String LOGGER_CONTEXT = ClassUtil.nonPackageQualifiedName(RepositoryConnector.class);

    /** Property name for the system virtual database path */
    private static final String CONFIG_VDB_PATH = "shredder.systemVdb.path"; //$NON-NLS-1$

    /** Property name for the maximum batch size */
    private static final String CONFIG_MAX_BATCH_SIZE = "shredder.connector.maxBatchSize"; //$NON-NLS-1$

    /** Property name for the connector class path */
    public static final String CONNECTOR_CLASS_PATH = "ConnectorClassPath"; //$NON-NLS-1$

    public static final String CONNECTOR_ENVIRONMENT_LOGGER_CONTEXT = ClassUtil.nonPackageQualifiedName(ConnectorEnvironment.class);

    /** Standard DataManager property name for indicating whether bind variables should be used */
    private static final String USE_BIND_VARIABLES = "UseBindVariables"; //$NON-NLS-1$

    /** Default maximum batch size */
    private static final int DEFAULT_MAX_BATCH_SIZE = 1000;

    /** Request counter for execution contexts */
    private static int requestCount = 0;

    //  ===========================================================================================================================
    //  Static Methods

    /**
     * Replace allSymbol with all columns in the query
     * @param query
     */
    private static void expandAllSymbol(final Command query) {
        // Only a Query has a SELECT clause to expand; other commands are left as they are.
        if (query instanceof Query) {
            final Select select = ((Query)query).getSelect();

            final List originalSymbols = select.getSymbols();
            final List expandedSymbols = new ArrayList();

            for (Iterator i = originalSymbols.iterator(); i.hasNext();) {
                final Object next = i.next();
                if (next instanceof AllSymbol) {
                    final AllSymbol allSymbol = (AllSymbol)next;
                    // Each AllSymbol is replaced in place by its element symbols, keeping column
                    // order; for example, SELECT a, *, b over columns x and y becomes a, x, y, b.
                    expandedSymbols.addAll(allSymbol.getElementSymbols());
                } else {
                    expandedSymbols.add(next);
                }
            }

            select.setSymbols(expandedSymbols);
        }
    }

    //  ===========================================================================================================================
    //  Fields

    /** Map used as a cache for commands that have already been parsed. */
    private HashMap commandCache = new HashMap();

    /** Shredder's logger */
    private Logger logger;

    /**
     * The <code>Logger</code> used by the <code>ConnectorEnvironment</code>.
     */
    private Logger connectorEnvironmentLogger;

    //adapts connectorEnvironmentLogger to the ConnectorLogger interface
    private ConnectorLogger connectorEnvironmentLoggerAdapter;

    /** Maximum batch size for connector executions */
    private int maxBatchSize = DEFAULT_MAX_BATCH_SIZE;

    private Connector connector;

    private ConnectorEnvironment connectorEnvironment;

    /** Number of execution context IDs. */
    private int execCount;

    /** Converts query language objects to connector ones. */
    private LanguageBridgeFactory languageBridgeFactory;

    /** Shredder's metdata. */
    private QueryMetadataInterface metadata;

    /** Properties passed to the constructor. */
    private Properties props;

    /** Holds results of query/update executions */
    private List resultList;

    /** Metadata used by the connector. */
    private RuntimeMetadata runtimeMetadata;

    /** Security context passed to the connector. */
    private SecurityContext securityContext;

    private String shredderContext;

    /** Flag to indicate whether the connector has been started. */
    private boolean started;

    /** Total amount of time spent executing a batch */
    private long selectTime = 0;

    /** Total amount of time spent executing queries during this execution */
    private long totalSelectTime = 0;

    /** Total amount of time spent executing an update or insert */
    private long updateTime = 0;

    /** Total amount of time spent executing updates and inserts during this execution */
    private long totalUpdateTime = 0;

    //  ===========================================================================================================================
    //  Inner Classes

    /**
     * CachedCommand is a container for query language objects;
     * references and <code>Command</code> objects.
     */
    protected static class CachedCommand {

        // Command object for query
        private Command command;

        // List of Reference objects found in the command
        private List references;

        // ===================== PUBLIC METHODS ===================== //

        /**
         * Get the Command object.
         */
        public Command getCommand() {
            return command;
        }

        /** List of Reference objects found in the query. */
        public List getReferences() {
            return references;
        }

        public void setCommand(final Command command) {
            this.command = command;
        }

        public void setReferences(final List references) {
            this.references = references;
        }
    }

    //  ===========================================================================================================================
    //  Methods

    /**
     * Construct an instance of RepositoryConnector.
     * @param theShredderContext the shredder context name
     * @param props the shredder configuration
     * @throws java.lang.IllegalArgumentException if the virtual database path is <code>null</code>
     */
    public RepositoryConnector( final String theShredderContext,
                                final Properties props ) {

        this.shredderContext = theShredderContext;

        // initialize Shredder's logger
        this.logger = new Logger(theShredderContext + ' ' + LOGGER_CONTEXT);

        //Logger for ConnectorEnvironment
        connectorEnvironmentLogger = new Logger(theShredderContext + ' ' + CONNECTOR_ENVIRONMENT_LOGGER_CONTEXT);
        connectorEnvironmentLoggerAdapter = new ConnectorLogger() {

            public void logDetail( final String message) {
            	// Every level is checked before logging, so a disabled level does not log
            	// anything.
            	if(getConnectorEnvironmentLogger().isDebugEnabled()) {
            	    getConnectorEnvironmentLogger().debug(message);
            	}
            }

            public void logError( final String message) {
            	if(getConnectorEnvironmentLogger().isErrorEnabled()) {
            	    getConnectorEnvironmentLogger().error(message);
            	}
            }

            public void logError( final String message,
                                  final Throwable t ) {
            	if(getConnectorEnvironmentLogger().isErrorEnabled()) {
            	    // Only the throwable is logged; the message argument is not written.
            	    getConnectorEnvironmentLogger().error(t);
            	}
            }

            public void logInfo( final String message) {
            	if(getConnectorEnvironmentLogger().isInfoEnabled()) {
            	    getConnectorEnvironmentLogger().info(message);
            	}
            }

            public void logTrace( final String msg) {
            	if(getConnectorEnvironmentLogger().isTraceEnabled()) {
            	    getConnectorEnvironmentLogger().trace(msg);
            	}
            }

            public void logWarning( final String message) {
            	if(getConnectorEnvironmentLogger().isWarningEnabled()) {
            	    getConnectorEnvironmentLogger().warning(message);
            	}
            }

        };

        // copy the properties
        setProperties(props);

        // create IndexSelector and Metadata objects and set their values
        IndexSelector indexSelector = null;
        // setProperties has already rejected a null VDB path, so this value is never null here.
        final String vdbFilePath = props.getProperty(CONFIG_VDB_PATH);
        indexSelector = new RuntimeIndexSelector(vdbFilePath);
        this.metadata = TransformationMetadataFactory.getInstance().createCachingServerMetadata(indexSelector);
        final MetadataFactory dmMetadata = new MetadataFactory(this.metadata);
        this.runtimeMetadata = new RuntimeMetadataImpl(dmMetadata);
        // Building the security context uses createExecutionContext, which reads props and
        // increments both counters, so setProperties must run first.
        this.securityContext = (SecurityContext)createExecutionContext();
        // The connector environment is given the same Properties object that setProperties may
        // have changed, so it sees the UseBindVariables default.
        this.connectorEnvironment = new ConnectorEnvironmentImpl(props, this.connectorEnvironmentLoggerAdapter, new BasicEnvironment());
        this.languageBridgeFactory = new LanguageBridgeFactory(metadata);
    }

    /**
     * Clear the stored times for the execution time of the most recent batch.
     */
    public void clearIntermediateStats() {
        this.selectTime = 0;
        this.updateTime = 0;
    }

    /**
     * Clear the stored information that represents the total time spent executing queries during this import..
     */
    public void clearStats() {
        // reset the last batch and cumulative select/update stats
        clearIntermediateStats();

        // reset the total select/update stats
        this.totalSelectTime = 0;
        this.totalUpdateTime = 0;
    }

    /**
     * Report the time taken by the DMQE for the last run batch
     * @return the last batch's execution time statistics
     */
    public String reportIntermediateStats() {
        final StringBuffer sb = new StringBuffer();
        sb.append("selectTime=");
        // Times are kept in milliseconds and shown here in seconds; for example, 2500 ms prints as
        // 2.5.
        sb.append(this.selectTime / 1000.0);
        sb.append(" (seconds)");
        sb.append(", updateTime=");
        sb.append(this.updateTime / 1000.0);
        sb.append(" (seconds)");
        return sb.toString();
    }

    /**
     * Report the total time taken by the DMQE for this connector execution.
     * @return the total execution time statistics
     */
    public String reportTotalStats() {
        final StringBuffer sb = new StringBuffer();
        sb.append("total select time=");
        // Unlike the intermediate report, totals are printed in raw milliseconds.
        sb.append(this.totalSelectTime);
        sb.append(", total update time=");
        sb.append(this.totalUpdateTime);
        return sb.toString();
    }

    /**
     * Adds a results batch to the results list.
     * @param batch the batch being added.
     */
    private void addBatchToResults( final Batch batch ) {
        this.resultList.addAll(Arrays.asList(batch.getResults()));
    }

    /**
     * Creates an execution context (used in security and execution).
     */
    private ExecutionContext createExecutionContext() {
        // requestCount is static and shared by all instances, while execCount belongs to this
        // instance; both are incremented before use, so the first context gets "1". The static
        // counter is not synchronized.
        return new ExecutionContextImpl(props.getProperty(CONFIG_VDB_PATH),
                                        "1", //$NON-NLS-1$
                shredderContext,
                null,
                null,
                "originalConnectionID", //$NON-NLS-1$
                "connectorId", //$NON-NLS-1$
                Integer.toString(++requestCount),
                shredderContext,
                Integer.toString(++execCount),
                false);
    }

    /**
     * Creates a <code>ShreddingException</code> that wraps the <code>Exception</code>
     * argument. This will check to see if the passed <code>Exception</code>
     * originates from a SQLException and if the SQL state indicates a RetryableException
     * then the <code>ShreddingException</code> is marked as such.
     *
     * @param err
     * @return ShreddingException
     */
    private ShreddingException createShreddingException( final Exception err ) {
        // Only a ConnectorException whose status carries a SQLException keeps the connector's
        // message with the SQL error as cause; every other exception, including one with a null
        // status, is wrapped as is.
        if (err instanceof ConnectorException) {
            final ConnectorException connectorException = (ConnectorException)err;
            final IStatus status = connectorException.getStatus();
            if (status != null) {
                final Throwable throwable = status.getException();
                if (throwable instanceof SQLException) {
                    final ShreddingException shreddErr = new ShreddingException(err.getMessage(), throwable);
                    final String sqlState = ((SQLException)throwable).getSQLState();
                    // Only SQL states in class "08" mark the exception retryable; any other state,
                    // or a missing state, still wraps the SQLException as cause but leaves the
                    // exception non-retryable.
                    if (sqlState != null && sqlState.startsWith("08")) { //$NON-NLS-1$
                        return shreddErr.retry();
                    }
                    return shreddErr;
                }
            }
        }
        return new ShreddingException(err);
    }

    /**
     * Execute the specified SQL and return the result rows. The binding values (if any) are looked up
     * by the index of each reference in the SQL. The results from this method need more processing
     * before the data is returned to clients.
     * @param sql
     * @param theBatch the binding values
     * @return the resulting rows
     * @throws ShreddingException if an error occurred
     */
    public List execute( final String sql,
                         final List theBatch ) throws ShreddingException {
        // The elapsed time is added to selectTime and totalSelectTime only when info logging is
        // enabled; otherwise the statistics stay at zero.
        final long start = System.currentTimeMillis();

        // check to see if connector has been started. If not, start the connector
        startConnector();

        Connection connection = null;
        try {
            // get connection
            connection = getConnection();

            // get command
            final ICommand command = getCommand(sql, theBatch);

            // execute command
            return executeCommand(connection, command, this.runtimeMetadata);
        } finally {
            // The connection is released even if building or running the command fails.
            if (connection != null) {
                connection.release();
            }

            // let's see how long this process took for stats
            if (logger.isInfoEnabled()) {
                final long stop = System.currentTimeMillis() - start;
                this.selectTime += stop;
                this.totalSelectTime += stop;
            }
        }
    }

    /**
     * Execute the specified batch updates. Each statement requires their own binding values (if any) and must
     * match up with the binding values. The result array from this method need more processing before the
     * data is returned to clients.
     * @param sqls
     * @param valueBatches the binding values for each statement
     * @return the array of updates count for each SQL and its batch of values
     * @throws ShreddingException if an error occurred
     */
    public int[] executeBatchUpdates( final String[] sqls,
                                      final List valueBatches ) throws ShreddingException {
        // As with execute, update times are only collected when info logging is enabled.
        final long start = System.currentTimeMillis();

        // check to see if connector has been started. If not, start the connector
        startConnector();

        Connection connection = null;
        try {
            // build and execute each batch update
            // get connection
            connection = getConnection();

            // get ICommands
            final ICommand[] batch = new ICommand[sqls.length];

            // Commands are built by walking valueBatches, so its size must not exceed sqls.length;
            // any sqls entry past the last value list stays null in the array passed on.
            int i = 0;
            final Iterator itr = valueBatches.iterator();
            while (itr.hasNext()) {
                final List values = (List)itr.next();
                batch[i] = getCommand(sqls[i], values);
                ++i;
            }

            final int[] results = executeBatchedUpdates(connection, batch, this.runtimeMetadata);

            return results;
        } finally {
            if (connection != null) {
                connection.release();
            }

            // let's see how long this process took for stats
            if (logger.isInfoEnabled()) {
                final long stop = System.currentTimeMillis() - start;
                this.updateTime += stop;
                this.totalUpdateTime += stop;
            }
        }
    }

    /**
     * Execute the specified batched update commands. The result array from this method need more processing before the
     * data is returned to clients.
     * @param connection
     * @param commands
     * @param metadata
     * @return the array of updates count for each SQL and its batch of values
     * @throws ShreddingException if an error occurred
     */
    private int[] executeBatchedUpdates( final Connection connection,
                                         final ICommand[] commands,
                                         final RuntimeMetadata metadata ) throws ShreddingException {
        int[] result = null;
        BatchedUpdatesExecution execution = null;
        try {
            try {
                // get the batched update execution (mode 3).
                final ExecutionContext execContext = createExecutionContext();
                // Execution mode 3 is the batched update mode; the cast fails if the connection
                // returns any other execution type.
                execution = (BatchedUpdatesExecution)connection.createExecution(3, execContext, metadata);

                result = execution.execute(commands);
                return result;
            } finally {
                // The execution is closed whether or not execute succeeds, and before a
                // ConnectorException is converted.
                if (execution != null) {
                    execution.close();
                }
            }
        } catch (final ConnectorException err) {
            throw createShreddingException(err);
        }
    }

    /**
     * Execute the specified command. This returns the list of results.
     * @param connection
     * @param command
     * @param theMetadata
     * @return the result rows - a single row holding the update count for insert/update/delete commands
     */
    private List executeCommand( final Connection connection,
                                 final ICommand command,
                                 final RuntimeMetadata theMetadata ) throws ShreddingException {
        // initialize
        this.resultList = new ArrayList();

        // create execution context
        final ExecutionContext execContext = createExecutionContext();

        // get command type based on whether or not it is of a IQuery or IUpdate instance
        try {
            // Query results are gathered only when the connector supports synchronous execution
            // (mode 0); otherwise an empty list is returned without error.
            if (command instanceof IQuery) {
                // check connector capabilities first (mode 0 is synchronous query)
                if (connection.getCapabilities().supportsExecutionMode(0)) {
                    final SynchQueryExecution execution = (SynchQueryExecution)connection.createExecution(0,
                            execContext,
                            theMetadata);
                    execution.execute((IQuery)command, this.maxBatchSize);
                    Batch batch = execution.nextBatch();
                    // A null first batch is reported as an error, but later batches are read until
                    // one reports isLast.
                    if (batch == null) {
                        throw new ShreddingException(RepositoryI18n.connectorBatchError.getText());
                    }
                    addBatchToResults(batch);

                    // loop through rest of result batches
                    while (!batch.isLast()) {
                        batch = execution.nextBatch();
                        addBatchToResults(batch);
                    }
                    execution.close();
                }
            } else if (command instanceof IInsert || command instanceof IUpdate || command instanceof IDelete) {
                // mode 1 is update
                final UpdateExecution execution = (UpdateExecution)connection.createExecution(1, execContext, theMetadata);
                // get number of rows affected
                final int count = execution.execute(command);

                // create a batch object to store the results
                final Batch batch = new BasicBatch();
                // Insert, update and delete return a single row with one Integer holding the
                // affected row count, so callers read the result the same way as a query.
                batch.addRow(Arrays.asList(new Object[] {new Integer(count)}));
                batch.setLast();

                // add results and indicate this is the last batch
                addBatchToResults(batch);

                // close execution
                execution.close();
            } else {
                // throw exception if command is of neither type
                throw new ShreddingException(I18n.format(RepositoryI18n.unexpectedCommandType, command));
            }

            // resultList is replaced on every call, so the returned list stays valid only until
            // the next execute on this instance.
            return resultList;
        } catch (final ConnectorException err) {
            throw createShreddingException(err);
        }
    }

    /**
     * Get the ICommand from the given SQL. The binding values (if any) are looked up by the index
     * of each reference in the SQL.
     * @param sql the SQL
     * @param bindValues the binding values
     * @return the DM command
     * @throws ShreddingException if an error occurred
     */
    private ICommand getCommand( final String sql,
                                 final List bindValues ) throws ShreddingException {
        try {
            // check cache for command
            CachedCommand command = (CachedCommand)commandCache.get(sql);

            // language object not found in cache, so create new IQuery object from SQL.
            if (command == null) {
                // Parsing, resolving, rewriting and expanding happen once per distinct SQL string;
                // later calls with the same text reuse the cached Command and only rebind values.
                Command sapiCmd = QueryParser.getQueryParser().parseCommand(sql);
                QueryResolver.resolveCommand(sapiCmd, metadata);
                // References are collected before the rewrite because the rewrite may fold or
                // replace them; the cached list keeps the Reference objects that get new bound
                // values on each call.
                final List references = ReferenceCollectorVisitor.getReferences(sapiCmd);

                // prepare IQuery object by rewriting the command
                // (now that the references are determined - they cannot be undone by re-writing).
                sapiCmd = QueryRewriter.rewrite(sapiCmd, null, this.metadata, null);

                // expand allSymbol to Elements
                expandAllSymbol(sapiCmd);

                // cache results
                command = new CachedCommand();
                command.setCommand(sapiCmd);
                command.setReferences(references);
                commandCache.put(sql, command);
            }

            // bind parameters
            final Iterator i = command.getReferences().iterator();
            while (i.hasNext()) {
                final Reference reference = (Reference)i.next();
                // Each reference index is a position in bindValues; a list shorter than the
                // highest index throws IndexOutOfBoundsException, which is wrapped as a
                // ShreddingException.
                final Object value = bindValues.get(reference.getIndex());
                reference.setExpression(new Constant(value, reference.getType()));
            }

            // translate command into IQuery object
            final ICommand result = languageBridgeFactory.translate(command.getCommand());
            return result;

        } catch (final Exception err) {
            throw createShreddingException(err);
        }
    }

    /**
     * Retrieve a connection from the connector.
     * @return the connection
     * @throws ShreddingException if the connection cannot be obtained
     */
    private Connection getConnection() throws ShreddingException {
        try {
            return this.connector.getConnection(this.securityContext);
        } catch (final ConnectorException err) {
            throw createShreddingException(err);
        }
    }

    Logger getConnectorEnvironmentLogger() {
        return connectorEnvironmentLogger;
    }

    /**
     * Set the configuration properties for this connector. If the required VDB path property
     * is missing, this method immediately throws an IllegalArgumentException.
     * @param theProperties the connector properties
     * @throws IllegalArgumentException if a required argument is missing
     */
    private void setProperties( final Properties theProperties ) throws IllegalArgumentException {
        final String vdbFilePath = theProperties.getProperty(CONFIG_VDB_PATH);

        // ensure the vdb file path isn't missing
        if (vdbFilePath == null) {
            logger.error(RepositoryI18n.missingVdbPathProperty);
            throw new IllegalArgumentException(RepositoryI18n.missingVdbPathProperty.getText());
        }

        this.props = theProperties;

        if (logger.isDebugEnabled()) {
            logger.debug("Repository connector VDB path set to " + theProperties.getProperty(CONFIG_VDB_PATH)); //$NON-NLS-1$
        }

        // Only a positive integer replaces the default of 1000; zero or a negative value is
        // ignored without a message, and text that is not a number is logged and ignored.
        if (this.props.getProperty(CONFIG_MAX_BATCH_SIZE) != null) {
            try {
                final int temp = Integer.parseInt(this.props.getProperty(CONFIG_MAX_BATCH_SIZE));
                if (temp > 0) {
                    this.maxBatchSize = temp;

                    if (logger.isDebugEnabled()) {
                        logger.debug("Repository connector maxBatchSize set to " + this.maxBatchSize); //$NON-NLS-1$
                    }
                }
            } catch (final NumberFormatException e) {
                // retain our default batch size.
                logger.error(e);
            }
        }

        // Bind variables are turned on unless the caller set the property. This writes into the
        // caller's Properties object, which is kept without copying.
        if (this.props.getProperty(USE_BIND_VARIABLES) == null) {
            this.props.put(USE_BIND_VARIABLES, Boolean.TRUE);
        }
    }

    /**
     * Starts the connector (if it hasn't already been started). This method is safe to be called
     * multiple times and will not attempt to start a connector if already started from a
     * previous call.
     */
    private void startConnector() throws ShreddingException {
        // started is only set after initialize and start both succeed, so a failed start is tried
        // again on the next call. The flag is not synchronized.
        if (!started) {
            // Find connector
            final String connectorClasspath = this.props.getProperty(CONNECTOR_CLASS_PATH);

            ClassLoader classloader = Thread.currentThread().getContextClassLoader();
            try {
                // A class path with something other than whitespace gets its own loader built from
                // the ';'-separated URLs; otherwise the thread context class loader is used.
                if (connectorClasspath != null && connectorClasspath.trim().length() > 0) {
                    classloader = new URLFilteringClassLoader(URLFactory.parseURLs(connectorClasspath, ";")); //$NON-NLS-1$
                }

                // The connector class is always loaded by this fixed name; any failure to load or
                // create it is wrapped without the retry check.
                final Class clazz = classloader.loadClass("com.brabelia.connector.jdbc.JDBCConnector"); //$NON-NLS-1$
                this.connector = (Connector)clazz.newInstance();
            } catch (final Exception err) {
                throw new ShreddingException(err);
            }

            // initialize connector
            try {
                connector.initialize(connectorEnvironment);
                connector.start();
                started = true;
                if (logger.isDebugEnabled()) {
                    logger.debug("Repository connector started"); //$NON-NLS-1$
                }
            } catch (final ConnectorException err) {
                throw createShreddingException(err);
            }
        }
    }

    static Class classLiteral( final String className ) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            // A missing class becomes an Error, so callers are not required to catch a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
