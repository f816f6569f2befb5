/*
 * Takes asynchronous shredding requests for model files and metamodels, records each one in a
 * database-backed shredding queue through the IDHelper, and runs it now only when its queue key
 * allows. A runnable request gets a transaction row, is wrapped in a Command and handed to the
 * first interceptor, which uses the model and SQL statement worker pools. Completion comes back
 * through requestProcessingEvent, which replies to the client, writes the final state to
 * DD_TXN_LOG, removes the entry, starts the next queued key with no client connection, and fires a
 * ShreddingEvent on the message bus. initialize must run before receive, and the global
 * EcoreModelShredder is tracked by a static flag shared by every instance.
 */
package com.brabelia.metamodels.db.model.component;

import com.brabelia.common.application.basic.BasicApplication;
import com.brabelia.common.application.exception.ApplicationInitializationException;
import com.brabelia.common.application.exception.ApplicationLifecycleException;
import com.brabelia.common.comm.api.ClientConnection;
import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.exception.CommunicationException;
import com.brabelia.common.messaging.VMMessageBus;
import com.brabelia.common.queue.WorkerPool;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.interceptor.Interceptor;
import com.brabelia.core.interceptor.InterceptorStack;
import com.brabelia.core.interceptor.InterceptorStackImpl;
import com.brabelia.core.util.DateUtil;
import com.brabelia.metabase.platform.DirectoryServiceFactory;
import com.brabelia.metabase.platform.DirectoryServiceProxy;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.internal.message.MessageFactory;
import com.brabelia.metabase.repository.internal.message.MessageUtil;
import com.brabelia.metabase.repository.internal.message.RequestMessage;
import com.brabelia.metabase.repository.internal.message.ResponseMessage;
import com.brabelia.metabase.repository.jdbc.commands.GetItemPathByIdCommand;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequestImpl;
import com.brabelia.metamodels.db.model.component.request.RequestFailedMessageImpl;
import com.brabelia.metamodels.db.model.component.request.StatusListener;
import com.brabelia.metamodels.db.model.exception.IDException;
import com.brabelia.metamodels.db.model.exception.ProcessingException;
import com.brabelia.metamodels.db.model.exception.ResourceException;
import com.brabelia.metamodels.db.model.pool.ConnectionPool;
import com.brabelia.metamodels.db.model.processing.ModelProcessorFactory;
import com.brabelia.metamodels.db.model.processing.command.Command;
import com.brabelia.metamodels.db.model.processing.command.CommandFactory;
import com.brabelia.metamodels.db.model.processing.event.ShreddingEvent;
import com.brabelia.metamodels.db.model.processing.helper.DBIDHelper;
import com.brabelia.metamodels.db.model.processing.helper.IDHelper;
import com.brabelia.metamodels.db.model.processing.status.StateChangeEvent;
import com.brabelia.metamodels.db.model.service.message.BasicIndexingServiceModelActionRequest;
import com.brabelia.metamodels.db.model.service.message.BasicLazyLoadModelInputStreamWrapper;
import com.brabelia.metamodels.db.model.statement.StatementProcessorFactory;
import com.brabelia.metamodels.db.model.statement.StatementTargetFactoryImpl;
import com.brabelia.metamodels.db.model.util.ECoreShredderPropertiesUtil;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;
import com.brabelia.modeler.noplugin.relational.view.MetaModelViewGeneratorQueue;
import com.brabelia.platform.security.api.BrabeLiaSessionID;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.repository.EcoreModelShredder;
import com.brabelia.repository.util.RepositoryUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.jdom.Document;
import org.jdom.Element;

/**
 * MetabaseRepositoryShredderComponent is an Application that queues and processes model shredding requests.
 * <p>
 * Requests are placed on a shredding queue, turned into commands and passed through an interceptor stack, whose
 * completion is reported back through the {@link StatusListener} interface.
 * </p>
 * 
 * @see com.brabelia.common.application.Application
 */
public class MetabaseRepositoryShredderComponent extends BasicApplication implements StatusListener {

    /**
     * User name passed to the IDHelper for the startup queue availability check and for requeueing
     * models, and so the owner of requeued work.
     */
    static final String METADATESHREDDING_USER = "MetaDataShredding"; //$NON-NLS-1$

    /*  If set in the properties, the startup checking of the shredding queue (for customized models,
        transactions requiring shredding and models that should be requeued) is turned off. */
    public static final String TURNOFF_QUEUE_CHECKING = "turnoff.queue.checking"; //$NON-NLS-1$
    /**
     * Values written to the TXN_STATE column of DD_TXN_LOG by updateTransCompletionStatus: 1 when
     * shredding ended with status code 4, 2 when it ended with code 5.
     */
    public static final int TRANS_SUCCESS_CODE = 1;
    public static final int TRANS_ERROR_CODE = 2;

    // Logging level used by the log adapter handed to the EcoreModelShredder
    private static final int LOG_LEVEL = Level.INFO.intValue();

    /** This static flag indicates whether the Eclipse EcoreModelShredder has been started. */
    private static boolean isEcoreModelShredderInitialized = false;

    /**
     * Connections reported through connectionAdded; set semantics mean adding the same connection
     * twice keeps a single entry.
     */
    private Collection clientConnections = new HashSet();
    /** Defines the means access to the necessary interface for obtaining configuration information */
    private MetabaseRepositoryShredderConfigSource configSource;

    /**
     * Supplies JDBC connections to the statement processors, the statement target factory, the
     * DBIDHelper, the CommandFactory and the transaction update; the constructor rejects null, so
     * it is never null here.
     */
    private ConnectionPool jdbcConnectionPool;
    /**
     * Built lazily by getInterceptorStack around the worker pools that exist at that moment, or
     * replaced through setInterceptorStack.
     */
    private InterceptorStack interceptors;
    /**
     * Created in createWorkerPools and null until then; stop and hasWork use both pools without a
     * null check, so they expect initialize to have run.
     */
    private WorkerPool modelsWorkerPool;
    private WorkerPool statementWorkerPool;
    /**
     * Created in initializeComponentResources; it owns the shredding queue, transaction creation
     * and next-key lookup used throughout the request flow.
     */
    private IDHelper idHelper;
    /**
     * Built in createWorkerPools from the statement pool and handed to the CommandFactory, so it
     * must exist before initializeComponentResources runs.
     */
    private StatementTargetFactoryImpl targetFactory;
    /**
     * Set true only as the last step of initialize; receive refuses every request while it is
     * false.
     */
    private boolean initialized;
    private CommandFactory commandFactory;
    /**
     * Optional; when null, fireEvent does nothing and no ShreddingEvent is published.
     */
    private VMMessageBus messageBus;
    /**
     * Created together with the global EcoreModelShredder and registered as its listener; stop
     * drains its queued views, unregisters it and clears the field.
     */
    private MetaModelViewGeneratorQueue metamodelViewGeneratorQueue;

    /**
     * Construct an instance of MetabaseRepositoryShredderComponent with a specified configuration source, JDBC connection
     * pool and message bus.
     * 
     * @param configSource The means of access to the necessary configuration
     * @param jdbcConnectionPool The means used to connect to the Infoschema and System Catalog Models, via JDBC connection.
     * @param vmMessageBus The message bus to use; may be null.
     * @throws IllegalArgumentException if the configuration source or the connection pool is <code>null</code>.
     */
    public MetabaseRepositoryShredderComponent( MetabaseRepositoryShredderConfigSource configSource,
                                                ConnectionPool jdbcConnectionPool,
                                                VMMessageBus vmMessageBus ) {
        super();

        if (configSource == null) {
            throw new IllegalArgumentException(
                                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.The_configuration_source_for_the_MetabaseRepositoryShredderComponent_was_null._1")); //$NON-NLS-1$
        }

        if (jdbcConnectionPool == null) {
            throw new IllegalArgumentException(
                                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.The_connection_pool_for_the_MetabaseRepositoryShredderComponent_was_null_2")); //$NON-NLS-1$
        }
        // Save the references
        this.configSource = configSource;
        this.jdbcConnectionPool = jdbcConnectionPool;
        // A null bus is accepted here and checked on each use in fireEvent.
        this.messageBus = vmMessageBus;
    }

    /**
     * Nothing to do on start; the method is left stubbed.
     * 
     * @see com.brabelia.common.application.Application#start()
     */
    public void start() throws ApplicationLifecycleException {

    }

    /**
     * Stop this instance by shutting down the worker pools and, if started, the EcoreModelShredder.
     * 
     * @see com.brabelia.common.application.Application#stop()
     */
    public void stop() throws ApplicationLifecycleException {
        // Both pools are shut down before the global shredder, and both must exist, so stop
        // expects createWorkerPools to have run.
        this.modelsWorkerPool.shutdown();
        this.statementWorkerPool.shutdown();
        // Metamodels queued while the views were not generated immediately get them once that is on.
        if (isEcoreModelShredderInitialized) {
            try {
                // Any failure is only logged, so the shutdown of the global shredder below still
                // happens.
                this.metamodelViewGeneratorQueue.generateQueuedViews();
            } catch (Exception e) {
                DBModelPlugin.Util.log(e);
            }
        }
        // The flag is static, so stopping any one instance shuts down the shredder for every
        // instance in the JVM; the next initialize starts it again.
        if (isEcoreModelShredderInitialized) {
            isEcoreModelShredderInitialized = false;
            EcoreModelShredder.shutdownGlobally();
            // The listener is removed only after the global shutdown, so views generated during
            // shutdown can still reach it.
            EcoreModelShredder.removeShredderListener(this.metamodelViewGeneratorQueue);
            this.metamodelViewGeneratorQueue = null;
        }
    }

    /**
     * Test whether this Application has more work to process.
     * 
     * @return true if either worker pool has more work to be done, false otherwise.
     * @see com.brabelia.common.application.Application#hasWork()
     */
    public boolean hasWork() {

        // Returns false only when both the model pool and the statement pool report no pending
        // work.
        if (this.modelsWorkerPool.hasWork() || this.statementWorkerPool.hasWork()) {
            return true;
        }
        return false;

    }

    /**
     * Indicates that another connection has been added.
     * 
     * @see com.brabelia.common.application.Application#connectionAdded(com.brabelia.common.comm.api.ClientConnection)
     */
    public void connectionAdded( ClientConnection connection ) {
        // Add this connection to our collection
        this.clientConnections.add(connection);
    
    }

    /**
     * Indicates that another connection has been removed.
     * 
     * @see com.brabelia.common.application.Application#connectionRemoved(com.brabelia.common.comm.api.ClientConnection)
     */
    public void connectionRemoved( ClientConnection connection ) {
        // Remove the client connection from the collection
        if (this.clientConnections.contains(connection)) {
            this.clientConnections.remove(connection);
        }

    }

    /**
     * The synchronous {@link #receive(ClientConnection, Message)}method is not supported; it logs an error and returns null.
     * 
     * @see com.brabelia.common.application.Application#receive(com.brabelia.common.comm.api.ClientConnection,
     *      com.brabelia.common.comm.api.Message)
     */
    public Message receive( ClientConnection connection,
                            Message message ) {
        // An empty parameter array is passed because the logged text has nothing to substitute;
        // the caller always receives null as the response.
        String[] params = new String[0];
        DBModelPlugin.Util.log(IStatus.ERROR,
                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.The_synchronous___receive()___method_is_not_supported_by_the_MetabaseRepositoryShredderComponent_Application.__The_request_could_not_be_processed._1",params)); //$NON-NLS-1$
        return null;
    }

    /**
     * Allow the Application to receive a Message for an asynchronous request
     * <p>
     * Accept a Message, which is an <code>IndexingServiceModelActionRequest</code>, place it in the queue for processing,
     * and then return. The completion of the processing is reported through {@link #requestProcessingEvent(Status, Message)}.
     * </p>
     * 
     * @param connection The ClientConnection instance to a specific client, allowing bi-directional communications between the
     *        client and this Application.
     * @param message A Message that contains the Request information needed to process the request.
     * @param messageKey The key associated with this message
     * @see com.brabelia.common.application.Application#receive(com.brabelia.common.comm.api.ClientConnection,
     *      com.brabelia.common.comm.api.Message, java.lang.String)
     */
    public void receive( ClientConnection connection,
                         Message message,
                         String messageKey ) {
        // Check to see whether a context has been established ...
        if (!this.initialized) {
            // Thrown to the caller rather than sent as a reply, because without initialize there
            // is no IDHelper or CommandFactory to queue the request.
            throw new IllegalArgumentException(
                                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_process_a_request_using_this_component.__It_was_not_initialize()ed_prior_to_a_call_to_the_receive_method._1")); //$NON-NLS-1$
        }
        // The null-message check runs only when there is a connection to reply on; a null message
        // with a null connection falls through and is dropped by the instanceof test below.
        if (connection != null) {
            Object[] params = new Object[] {messageKey};
            if (message == null) {
                try {
                    String msg = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.The_MetabaseRepositoryShredderComponent_was_unable_2",params); //$NON-NLS-1$
                    // The error message is built with a null request, since there is no message to
                    // refer back to.
                    connection.send(createErrorMessage(message, msg, null), messageKey);
                } catch (CommunicationException e) {
                    DBModelPlugin.Util.log(IStatus.ERROR,
                                           e,
                                           DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_send_the_error_message_indicating_that_3",params)); //$NON-NLS-1$    
                }
                // Done processing
                return;
            }
        }

        // Messages of any other type, and requests whose path is neither a model file nor a
        // metamodel, are dropped without any reply.
        if (message instanceof IndexingServiceModelActionRequest) {
            IndexingServiceModelActionRequest requestMsg = (IndexingServiceModelActionRequest)message;
            // Only model files and metamodels are shredded.
            if (RepositoryUtil.isModelFile(requestMsg.getModelRepositoryPath())
                || RepositoryUtil.isMetamodel(requestMsg.getModelRepositoryPath())) {
                // Create an MetabaseRepositoryShredderComponentRequest
                ShredderRequestContainer shredrequest = addCommandToQueue(connection, requestMsg, messageKey);
                // addCommandToQueue returns null when queueing failed and the client was already
                // told, and processCommand ignores a null container.
                processCommand(shredrequest);
            }
        }
    }

    /**
     * Runs the request at once only when its key says isToShredNow; otherwise the entry just waits
     * in the database queue until processCompleted hands its key to processNextRequest after an
     * earlier request finishes.
     */
    private void processCommand( ShredderRequestContainer shredrequest ) {
        // Called from receive and when processing the next queued request
        if (shredrequest != null && shredrequest.getShredderRequestKey().isToShredNow()) {

            MetabaseRepositoryShredderComponentRequest trans = (MetabaseRepositoryShredderComponentRequest)shredrequest.getRequestMsg();
            // The container's object ID becomes the client request ID, which
            // requestProcessingEvent later uses as the key of the completion reply.
            trans.setClientRequestID(shredrequest.getObjectID());
            ClientConnection connection = shredrequest.getConnection();
            try {
                // The transaction row uses the key's transaction ID, so it is the same ID that
                // updateTransCompletionStatus later updates when shredding ends.
                idHelper.createTransaction(trans.getUserName(),
                                           trans.getCommandTypeString(),
                                           System.currentTimeMillis(),
                                           shredrequest.getShredderRequestKey().getTransactionID());
            } catch (IDException e) {
                String errorMessage = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_get_a_proper_RequestID_from_the_database._3"); //$NON-NLS-1$
                DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
                trans.addErrorStatus(errorMessage, e);
                if (connection != null) {
                    try {
                        connection.send(trans, shredrequest.getObjectID());
                    } catch (CommunicationException e1) {
                        DBModelPlugin.Util.log(IStatus.ERROR,
                                               e,
                                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_send_the_error_message_4")); //$NON-NLS-1$
                    }
                }
                // On failure the entry is removed so it no longer holds the queue, but unlike
                // processCompleted no next key is fetched here.
                removeCommandFromQueue(shredrequest.getShredderRequestKey());
                return;
            }
            trans.setTransactionID(shredrequest.getShredderRequestKey().getTransactionID());
            // Results are sent back to the client over this connection
            trans.setClientConnection(connection);
            // Registering this component as listener is what routes the completion status back
            // into requestProcessingEvent.
            trans.addStatusListener(this);

            Command command = this.commandFactory.createCommand(trans);
            try {
                // Grab the first interceptor and invoke the command.
                getInterceptorStack().getFirstInterceptor().invoke(command);
            } catch (Throwable t) {
                DBModelPlugin.Util.log(IStatus.ERROR,
                                       t,
                                       DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_invoke_the_interceptor_stack_using_the_submitted_message._4")); //$NON-NLS-1$
                if (connection != null) {
                    try {
                        connection.send(createErrorMessage(trans,
                                                           "Failed while processing the message with key: {0}", t), shredrequest.getObjectID()); //$NON-NLS-1$
                    } catch (CommunicationException e) {
                        DBModelPlugin.Util.log(IStatus.ERROR,
                                               e,
                                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_send_the_error_message_4")); //$NON-NLS-1$
                    }
                }
            }
        } else if (shredrequest != null) {
            // A request that may not run yet is only logged at INFO; it stays in the database
            // queue.
            DBModelPlugin.Util.log(IStatus.INFO,
                                   DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Command_queued_for_processing", shredrequest.getShredderRequestKey())); //$NON-NLS-1$
        }
    }

    /**
     * Called to initialize.
     * 
     * @param props the configuration properties.
     */
    public void initialize( Properties props ) throws ApplicationInitializationException {
        // Pools are created before the interceptor stack, because the default stack captures the
        // pool references when it is first built; built earlier it would hold null pools and stay
        // cached.
        createWorkerPools();
        getInterceptorStack();
        // super.initialize runs before initializeComponentResources, whose shredder setup reads
        // the application properties through getEnvironment().
        super.initialize(props);

        initializeComponentResources();
        // The result of this check is not used; the call is made for the shredding user before the
        // startup thread is started.
        idHelper.isShreddingQueueAvailable(MetabaseRepositoryShredderComponent.METADATESHREDDING_USER);

        // Check the shredding queue at startup unless it has been turned off in the properties
        if (props.getProperty(MetabaseRepositoryShredderComponent.TURNOFF_QUEUE_CHECKING) == null) {
            // The thread receives this component and the DTC and MMR flags from the configuration,
            // and is started before initialized is set to true.
            StartupQueueingThread sqt = new StartupQueueingThread(this,
                                                                  this.configSource.enableDTC(),
                                                                  this.configSource.enableMMR());
            sqt.start();
        }
        this.initialized = true;

    }

    /**
     * Get the Interceptor stack that will be used to process the models, creating it if needed.
     * 
     * @return InterceptorStack is never null.
     */
    public InterceptorStack getInterceptorStack() {
        // The stack is created on first call with the pools current at that moment; later calls
        // return the same instance until setInterceptorStack replaces it.
        if (this.interceptors == null) {
            Interceptor firstInterceptor = new ModelShreddingInterceptor(this.configSource, this.modelsWorkerPool,
                    this.statementWorkerPool);
            this.interceptors = new InterceptorStackImpl(firstInterceptor);
        }
        return this.interceptors;
    }

    /**
     * Set the Interceptor stack that will be used to process the models.
     */
    public void setInterceptorStack( InterceptorStack interceptors ) {
        // Passing null makes the next getInterceptorStack call build a fresh default stack.
        this.interceptors = interceptors;
    }

    /**
     * Create the {@link WorkerPool} instances used by this component.
     */
    protected void createWorkerPools() {
        // Create the worker pool used to process the Statements
        this.statementWorkerPool = new WorkerPool("SQLStatementWorkerPool", //$NON-NLS-1$
                                                  new StatementProcessorFactory(jdbcConnectionPool),
                                                  this.configSource.getStatementWorkerPoolMaxSize(),
                                                  this.configSource.getStatementWorkerPoolKeepAlive());
        // The target factory needs the statement pool, so that pool has to be created first.
        int batchingSize = this.configSource.getStatementBatchingSize();
        this.targetFactory = new StatementTargetFactoryImpl(this.statementWorkerPool, batchingSize, jdbcConnectionPool);

        // Create the worker pool used to process the models
        this.modelsWorkerPool = new WorkerPool("ModelProcessorWorkerPool", //$NON-NLS-1$
                                               new ModelProcessorFactory(),
                                               this.configSource.getModelWorkerPoolMaxSize(),
                                               this.configSource.getModelWorkerPoolKeepAlive());
    }

    /**
     * Order matters: the shredder starts first and may abort initialization, then the DBIDHelper
     * needs the DBMS name, and the CommandFactory needs both the IDHelper and the target factory.
     */
    protected void initializeComponentResources() throws ApplicationInitializationException {
        initializeEcoreModelShredder();
        this.idHelper = new DBIDHelper(this.jdbcConnectionPool, getDBMSString());
        this.commandFactory = new CommandFactory(this.jdbcConnectionPool, this.configSource, this.idHelper,
                this.targetFactory);
    }

    private void initializeEcoreModelShredder() throws ApplicationInitializationException {
        // Because the flag is static, only the first instance to initialize in a JVM starts the
        // global shredder; later ones reuse it until some stop clears the flag.
        if (!isEcoreModelShredderInitialized) {
            try {
                // The shredder properties are derived from the application properties and are also
                // used for the view generator queue below.
                Properties props = ECoreShredderPropertiesUtil.getShredderProperties(getEnvironment().getApplicationProperties());
                // The adapter routes commons-logging calls into the plugin log; each one-argument
                // method casts its message to String, so a non-String message throws
                // ClassCastException, and each variant taking a Throwable throws
                // UnsupportedOperationException.
                EcoreModelShredder.startGlobally(props, new Log() {
                    public void debug( Object message ) {
                        // Debug output goes to the plugin log at INFO, as trace output does below.
                        DBModelPlugin.Util.log(IStatus.INFO, (String)message);
                    }

                    public void debug( Object message,
                                       Throwable t ) {
                        throw new UnsupportedOperationException();
                    }

                    public void error( Object message ) {
                        DBModelPlugin.Util.log(IStatus.ERROR, (String)message);
                    }

                    public void error( Object message,
                                       Throwable t ) {
                        throw new UnsupportedOperationException();
                    }

                    // Fatal has no separate plugin level and is logged as ERROR.
                    public void fatal( Object message ) {
                        DBModelPlugin.Util.log(IStatus.ERROR, (String)message);
                    }

                    public void fatal( Object message,
                                       Throwable t ) {
                        throw new UnsupportedOperationException();
                    }

                    public void info( Object message ) {
                        DBModelPlugin.Util.log(IStatus.INFO, (String)message);
                    }

                    public void info( Object message,
                                      Throwable t ) {
                        throw new UnsupportedOperationException();
                    }

                    public boolean isDebugEnabled() {
                        // With LOG_LEVEL at INFO (800) and FINER at 400, 800 <= 400 is false, so
                        // debug is reported as disabled.
                        return LOG_LEVEL <= Level.FINER.intValue();
                    }

                    public boolean isErrorEnabled() {
                        // 800 <= SEVERE's 1000 holds, so error logging is reported as enabled.
                        return LOG_LEVEL <= Level.SEVERE.intValue();
                    }

                    public boolean isFatalEnabled() {
                        // Fatal is placed just above SEVERE: 800 <= 1000 + 100 = 1100 holds, so it
                        // is enabled.
                        return LOG_LEVEL <= (Level.SEVERE.intValue() + 100);
                    }

                    public boolean isInfoEnabled() {
                        return LOG_LEVEL <= Level.INFO.intValue();
                    }

                    public boolean isTraceEnabled() {
                        // FINEST is 300, so 800 <= 300 is false and trace is reported as disabled,
                        // even though trace calls are still logged when made.
                        return LOG_LEVEL <= Level.FINEST.intValue();
                    }

                    public boolean isWarnEnabled() {
                        // WARNING is 900, so 800 <= 900 holds and warnings are enabled.
                        return LOG_LEVEL <= Level.WARNING.intValue();
                    }

                    public void trace( Object message ) {
                        DBModelPlugin.Util.log(IStatus.INFO, (String)message);
                    }

                    public void trace( Object message,
                                       Throwable t ) {
                        throw new UnsupportedOperationException();
                    }

                    public void warn( Object message ) {
                        DBModelPlugin.Util.log(IStatus.WARNING, (String)message);
                    }

                    public void warn( Object message,
                                      Throwable t ) {
                        throw new UnsupportedOperationException();
                    }
                });
                // The view generator queue is registered as a shredder listener so it sees what
                // the shredder processes; stop later asks it to generate the views it queued.
                this.metamodelViewGeneratorQueue = new MetaModelViewGeneratorQueue(props);
                EcoreModelShredder.addShredderListener(this.metamodelViewGeneratorQueue);
            } catch (Exception e) {
                // Any startup failure aborts initialize and leaves the static flag false, so a
                // later initialize tries to start the shredder again.
                throw new ApplicationInitializationException(e);
            }
            // Set only after startup and listener registration both succeeded.
            isEcoreModelShredderInitialized = true;
        }
    }

    /**
     * The pool is asked about each DBMS in a fixed order and the first match wins; when none
     * matches, initialization fails with an invalid protocol message.
     */
    private String getDBMSString() throws ApplicationInitializationException {
        String protocal = null;

        try {
            if (jdbcConnectionPool.isOracle()) {
                return "oracle";//$NON-NLS-1$
            } else if (jdbcConnectionPool.isDB2()) {
                return "db2";//$NON-NLS-1$
            } else if (jdbcConnectionPool.isSqlServer()) {
                return "sqlserver";//$NON-NLS-1$
            } else if (jdbcConnectionPool.isDerby()) {
                return "derby";//$NON-NLS-1$
            } else if (jdbcConnectionPool.isSybase()) {
                return "sybase";//$NON-NLS-1$
            }
        } catch (Exception e) {
            // A failure while probing the pool is wrapped so it aborts initialize like any other
            // startup failure.
            throw new ApplicationInitializationException(e);
        }
        throw new ApplicationInitializationException(DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.invalidDBProtocal", //$NON-NLS-1$
                                                                                  protocal));
    }

    /**
     * Called when something causes an event to be fired that you might be interested in.
     * 
     * @param status is the Status object that describes the current state.
     * @param message is the data being communicated that contains the actual status.
     * @see Status
     * @see StateChangeEvent
     */
    public void requestProcessingEvent( Status status,
                                        Message message ) {
        // All three checks throw IllegalArgumentException to the caller that fired the event,
        // before any reply or database update happens.
        if (status == null) {
            throw new IllegalArgumentException(
                                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.The_status_instance_passed_to_the_requestProcessingEvent_1")); //$NON-NLS-1$
        }

        if (message == null) {
            throw new IllegalArgumentException(
                                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.The_message_passed_to_the_requestProcessingEvent_method_was_null._2")); //$NON-NLS-1$
        }

        if (!(message instanceof MetabaseRepositoryShredderComponentRequest)) {
            throw new IllegalArgumentException(
                                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_process_the_status_message_1", message.getClass())); //$NON-NLS-1$
        }

        // Only StateChangeEvent statuses are acted on; every other status type is ignored.
        if (status instanceof StateChangeEvent) {
            // Process the response to the submitted request, to update the Transaction state and notify the user
            MetabaseRepositoryShredderComponentRequest response = (MetabaseRepositoryShredderComponentRequest)message;
            // Status code 4 means completed successfully, 5 means completed with an error
            if ((status.getCode() == 4)
                || (status.getCode() == 5)) {

                // The reply goes out under the client request ID set in processCommand; requests
                // started from the queue have no connection, so nothing is sent for them.
                if (response.getClientConnection() != null) {
                    try {
                        // A failed send is only logged as a warning, so the transaction update and
                        // queue advance still happen.
                        response.getClientConnection().send(message, response.getClientRequestID().toString());
                    } catch (CommunicationException e) {
                        String[] params = new String[]{response.getModelName()};
                        DBModelPlugin.Util.log(IStatus.WARNING,
                                               DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_deliver_the_asynchronous_completion_response_for_shredded_file__{0}_2", params)); //$NON-NLS-1$
                    }
                }
                try {
                    // The success path logs its own update failure; an update failure with code 5
                    // is caught by the outer catch, and both log the same message.
                    if (status.getCode() == 4) {
                        try {
                            updateTransCompletionStatus(response, TRANS_SUCCESS_CODE);
                        } catch (Exception e) {
                            String[] params = new String[]{new StringBuffer().append(response.getTransactionID()).append("").toString()}; //$NON-NLS-1$
                            String errorMessage = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_update_the_transaction_status_of_Transaction_with_id__{0}._1", params); //$NON-NLS-1$
                            DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
                        }
                    } else if (status.getCode() == 5) {
                        updateTransCompletionStatus(response, TRANS_ERROR_CODE);
                    }
                } catch (Exception e) {
                    String[] params = new String[]{new StringBuffer().append(response.getTransactionID()).append("").toString()}; //$NON-NLS-1$
                    String errorMessage = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_update_the_transaction_status_of_Transaction_with_id__{0}._1", params); //$NON-NLS-1$
                    DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
                } finally {
                    // The finally blocks make the queue advance even when the update failed, and
                    // the nested finally fires the event even if advancing the queue throws.
                    try {
                        processCompleted(response.getShredderRequestKey());
                    } finally {
                        fireEvent(response.getShredderRequestKey());
                    }
                }
            }
        }
    }

    /**
     * Publishes a ShreddingEvent for the finished key when a bus was supplied; the action and
     * model name are prepared only to fill the error message if publishing fails, and a failure is
     * logged rather than propagated.
     */
    private void fireEvent( ShredderRequestKey key ) {
        if (this.messageBus != null) {
            Object[] params = new Object[]{new Integer(key.getAction()), key.getModelName()};
            try {
                this.messageBus.processEvent(new ShreddingEvent(key));
            } catch (Exception e) {
                String errorMessage = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_fire_model_schredding_event", params); //$NON-NLS-1$
                DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
            }
        }

    }

    /**
     * Removes the finished entry first and then asks the IDHelper for the next key after it; a
     * null key means nothing else is ready, and a lookup failure is logged and ends the chain.
     */
    private void processCompleted( ShredderRequestKey key ) {
        removeCommandFromQueue(key);

        try {
            ShredderRequestKey sk = idHelper.getNextFromShreddingQueue(key);
            if (sk == null) {
                return;
            }
            // The next request is started here on the completing thread, with no client connection
            // attached.
            processNextRequest(sk);
        } catch (IDException e) {
            String errorMessage = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_get_next_shredder_key_from_the_database"); //$NON-NLS-1$
            DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
            return;
        }
    }

    /**
     * Removal failures are logged with the model name and not rethrown, so callers carry on as if
     * the entry were gone.
     */
    private void removeCommandFromQueue( ShredderRequestKey key ) {
        try {
            idHelper.removeFromShreddingQueue(key);
        } catch (IDException e) {
            String errorMessage = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Error_removing_request_from_queue", //$NON-NLS-1$
                                                               key.getModelName());
            DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
        }

    }

    // Adds a received request to the shredding queue; returns null if that fails
    private ShredderRequestContainer addCommandToQueue( ClientConnection connection,
                                                        IndexingServiceModelActionRequest requestMsg,
                                                        String messageKey ) {
        // Returns a container holding the key from the queue insert; on an IDException the client,
        // if any, is sent an error-carrying request under the original message key, and null is
        // returned.
        MetabaseRepositoryShredderComponentRequest trans = null;
        ShredderRequestKey key = null;
        ShredderRequestContainer reqContainer = null;

        try {
            key = idHelper.addToShreddingQueue(requestMsg, requestMsg.getUserName());
            // Create an MetabaseRepositoryShredderComponentRequest
            trans = new MetabaseRepositoryShredderComponentRequestImpl(requestMsg, key);
            reqContainer = new ShredderRequestContainer(connection, trans, key);
            return reqContainer;
        } catch (IDException e) {
            // Notify the client of the exception.
            String errorMessage = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_add_request_to_shredding_queue", //$NON-NLS-1$
                                                               requestMsg.getModelName());
            // Log the exception
            DBModelPlugin.Util.log(IStatus.ERROR, e, errorMessage);
            if (trans == null) {
                // A request with a null key is built only to carry the error status back to the
                // client.
                trans = new MetabaseRepositoryShredderComponentRequestImpl(requestMsg, null);
            }
            trans.addErrorStatus(errorMessage, e);
            if (connection != null) {
                try {
                    connection.send(trans, messageKey);
                } catch (CommunicationException e1) {
                    DBModelPlugin.Util.log(IStatus.ERROR,
                                           e,
                                           DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_send_the_error_message_4")); //$NON-NLS-1$
                }
            }
            return null;
        }

    }

    /**
     * Rebuilds a request from a queued key and runs it with a null connection, so completion
     * updates the transaction and queue but sends no client reply; a failure to build it
     * propagates as IDException.
     */
    protected void processNextRequest( ShredderRequestKey key ) throws IDException {
        MetabaseRepositoryShredderComponentRequest request = createRequest(key);
        ShredderRequestContainer cont = new ShredderRequestContainer(null, request, key);
        processCommand(cont);
    }

    /**
     * Create an error message
     * 
     * @param request the original message that resulted in the error
     * @param message the error message
     * @param e the exception causing the error; may be null
     */
    protected Message createErrorMessage( Message request,
                                          String message,
                                          Throwable e ) {
        // Wraps the original request, the text and the optional cause into a
        // RequestFailedMessageImpl; request may be null, as when receive got no message.
        return new RequestFailedMessageImpl(request, message, e);
    }

    /**
     * Writes the end time and final state for the message's transaction ID into DD_TXN_LOG on a
     * connection borrowed under the request's user name.
     */
    protected void updateTransCompletionStatus( MetabaseRepositoryShredderComponentRequest message,
                                                int statusCode ) throws ResourceException, ProcessingException {
        String endTransTime = DateUtil.getCurrentDateAsString();

        Connection connection = this.jdbcConnectionPool.getConnection(message.getUserName());
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement("UPDATE DD_TXN_LOG SET END_TXN = ?, TXN_STATE = ? WHERE ID = ?"); //$NON-NLS-1$
            // Parameters match the placeholders by position: 1 is END_TXN, 2 is TXN_STATE, 3 is
            // ID; a successful run sets TXN_STATE to 1, a failed run to 2.
            statement.setLong(3, message.getTransactionID());
            statement.setLong(2, statusCode);
            statement.setString(1, endTransTime);
            statement.execute();
        } catch (SQLException e) {
            // The SQL error is rethrown as ProcessingException, but the finally block still closes
            // the statement, commits and returns the connection.
            throw new ProcessingException(e);
        } finally {
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    // Nothing to do ... but we should log this
                    String[] params = new String[0];
                    String errorMessage = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_close_the_statement_used_to_update_the_Transaction_state_in_the_database._2", params); //$NON-NLS-1$
                    DBModelPlugin.Util.log(IStatus.WARNING, e, errorMessage);
                }
            }
            if (connection != null) {
                try {
                    // Commit runs whether or not the update succeeded; a commit failure is only
                    // logged as a warning.
                    connection.commit();
                } catch (SQLException e) {
                    // Nothing to do ... but we should log this
                    String[] params = new String[0];
                    String errorMessage = DBModelPlugin.Util.getString("MetabaseRepositoryShredderComponent.Unable_to_commit_a_transaction_on_the_Connection_used_to_update_the_DD_TXN_LOG_table_1", params); //$NON-NLS-1$
                    DBModelPlugin.Util.log(IStatus.WARNING, e, errorMessage);
                }
            }
            // Once getConnection has returned, the connection goes back to the pool on every path,
            // including a failed update.
            this.jdbcConnectionPool.returnConnection(connection);
        }
    }

    /**
     * Each key to requeue is re-added under the shredding user, the returned key replaces the
     * original, and it is run with no client connection; the first exception ends the loop and
     * propagates.
     */
    protected void requeueModels() throws Exception {
        List keys = this.idHelper.getKeysToRequeue(METADATESHREDDING_USER);
        for (Iterator it = keys.iterator(); it.hasNext();) {
            ShredderRequestKey key = (ShredderRequestKey)it.next();
            key = this.idHelper.addModelToReQueue(METADATESHREDDING_USER, key);
            processNextRequest(key);
        }
    }

    /**
     * Invoked when statements were added; nothing is done here.
     * 
     * @param message the message whose statements were added.
     */
    public void statementAdded( Message message ) {
    }

    /**
     * Invoked when statements were processed; nothing is done here.
     * 
     * @param message the message whose statements were processed.
     */
    public void statementProcessed( Message message ) {
    }

    /**
     * Builds a request from a queued key under a session ID of -1 for the key's user, resolving
     * the model path through the directory service when the key has none and storing it on the key
     * for later use.
     */
    private MetabaseRepositoryShredderComponentRequest createRequest( ShredderRequestKey key ) throws IDException {
        try {
            SessionToken token = new SessionToken(new BrabeLiaSessionID(-1L, key.getUserName()));

            // A path that is null or only whitespace counts as missing.
            if (key.getPath() == null || key.getPath().trim().length() == 0) {
                String path = getModelPath(key.getUserName(), key.getObjectID(), key.getUUID(), key.getVersion(), token);
                key.setPath(path);
            }
            // The wrapper receives the token, object ID, path and version, so the model content is
            // not read here.
            BasicLazyLoadModelInputStreamWrapper streamWrapper = new BasicLazyLoadModelInputStreamWrapper(token,
                                                                                                          key.getObjectID(),
                                                                                                          key.getPath(),
                                                                                                          key.getVersion());
            BasicIndexingServiceModelActionRequest request = new BasicIndexingServiceModelActionRequest(streamWrapper, key);
            MetabaseRepositoryShredderComponentRequest trans = new MetabaseRepositoryShredderComponentRequestImpl(request, key);

            return trans;
        } catch (Exception e) {
            // Any failure, including a path lookup error, is rethrown as IDException for
            // processNextRequest's callers.
            throw new IDException(e);
        }
    }

    /**
     * Sends a GetItemPathByIdCommand request, with the uuid argument as ID and an empty entry
     * path, through the directory service proxy, then extracts the path from the XML response.
     */
    private String getModelPath( String userName,
                                 ObjectID uuid,
                                 String objectID,
                                 String version,
                                 SessionToken token ) throws Exception {
        String msg = new StringBuffer().append("CREATE GETPATH REQUEST-command ").append(GetItemPathByIdCommand.class.getName()).append(" For model ").append(objectID).toString(); //$NON-NLS-1$ //$NON-NLS-2$
        DBModelPlugin.Util.log(IStatus.INFO, msg);
        RepositoryParameters parameters = new RepositoryParameters();
        IPath entryPath = new Path(""); //$NON-NLS-1$
        parameters.setId(uuid);
        parameters.setUserName(userName);
        parameters.setPath(entryPath);
        parameters.setVersion(version);

        RequestMessage mr = MessageFactory.createRequest(GetItemPathByIdCommand.class.getName(), parameters);
        ResponseMessage response = (ResponseMessage)submit(userName, mr, token);
        return getPath(response.getXmlMessageString());
    }

    /**
     * Reads only the first responseEntry element and returns the text of its first entryPath
     * child; with no entries or no such child it returns null.
     */
    private String getPath( String xmlString ) throws Exception {
        Document doc = MessageUtil.createDocumentFromString(xmlString);
        Element root = doc.getRootElement();
        List entries = root.getChildren("responseEntry"); //$NON-NLS-1$

        String p = null;

        if ((entries != null) && (entries.size() > 0)) {
            // only the first entry is used
            Element e = (Element)entries.get(0);
            List children = e.getChildren();
            if (children != null && children.size() > 0) {
                Iterator cit = children.iterator();
                while (cit.hasNext()) {
                    Element c = (Element)cit.next();
                    if (c.getName().equals("entryPath")) { //$NON-NLS-1$
                        p = c.getText();
                        break;
                    }
                }
            }
        }

        return p;
    }

    protected Object submit( String userName,
                             RequestMessage message,
                             SessionToken token ) throws Exception {

        // The session ID of the token is passed as a string together with the user name and
        // request message.
        return getProxy().submitRequest((token.getSessionID().toString()), userName, message);
    }

    protected DirectoryServiceProxy getProxy() throws Exception {
        // A proxy is obtained from the factory on every call rather than kept in a field.
        DirectoryServiceProxy dsProxy = DirectoryServiceFactory.getDirectoryServiceProxy();
        return dsProxy;
    }

    /**
     * Returns null until initializeComponentResources has run.
     */
    protected IDHelper getIDHelper() {
        return idHelper;
    }
}
