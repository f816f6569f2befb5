package com.brabelia.installer.transformation.etl.tasks.mmr;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.api.MessageListener;
import com.brabelia.common.comm.platform.CommPlatformPlugin;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.JDBCConnectionPoolHelper;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.ServiceComponentDefn;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.ObjectIDFactory;
import com.brabelia.core.id.UUID;
import com.brabelia.installer.InstallerPlugin;
import com.brabelia.installer.transformation.apiimpl.BasicTask;
import com.brabelia.internal.core.xml.xmi.XMIHeader;
import com.brabelia.internal.core.xml.xmi.XMIHeaderReader;
import com.brabelia.metabase.repository.internal.util.XsdToXmiUtil;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.service.IndexingService;
import com.brabelia.metamodels.db.model.service.message.BasicIndexingServiceModelActionRequest;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;
import com.brabelia.platform.resource.MessageReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;

/**
 * Base for installer tasks that shred model files into the Metabase Repository through an
 * in-process Indexing Service. Each request is submitted and then waited on; completion is
 * reported back through the message listener below.
 */
public abstract class BasicIndexingServiceTask extends BasicTask {

    /**
     * Shared by all instances. It creates the ids for models that are loaded from plain files.
     */
    private static ObjectIDFactory  idfactory = IDGenerator.getInstance().getFactory("mmuuid");  //$NON-NLS-1$

    /**
     * Constant that defines the location in the Metabase Repository where the built-in models will be added.
     */
    public static final String BUILT_IN_MODELS_REP_LOCATION = "/.metadata/"; //$NON-NLS-1$

    /**
     * Constant that defines the topic that all messages will be placed on into the MessageReceiver, so effectively all
     * listeners added to our fake MessageReceiver will be notified when the model load completes.
     */
    public static final String FAKE_MESSAGE_TOPIC = "message"; //$NON-NLS-1$

    private static final String FILE_NOT_LOADED_MESSAGE_KEY = "LoadBuiltInDatatypesTask.file_named_not_obtained_as_a_resource_from_the_classpath"; //$NON-NLS-1$

    /** The Indexing Service that is shredding models into the Metabase Repository. */
    private IndexingService service;
    /**
     * Set by createIndexingService and read by getConnectionForIndexingService, so a connection
     * can only be obtained after the service has been created.
     */
    private String resourcePoolName;

    /**
     * Set of the ids of the models that are still in processing.
     */
    private Set modelsInProcess = new HashSet();

    /**
     * Return the user name to be used for the models to be loaded. This method is abstract, and must be implemented by
     * subclasses.
     * 
     * @return
     */
    protected abstract String getUserName();

    /**
     * Called when the Indexing Service reports that the model of the given request has completed.
     */
    protected abstract void processNotificationOfCompletedModel( MetabaseRepositoryShredderComponentRequest request );

    /**
     * Called when the wait in submitIndexingServiceRequest ends while the model is still listed as
     * in process, including after the thirty-minute timeout.
     */
    protected abstract void processNotificationOfInCompletedModel( String name );

    /**
     * Return the model version used for all models created
     * 
     * @return The model version
     */
    protected abstract String getDefaultModelVersion();

    protected String getBuiltInModelRepLocation() {
        return BUILT_IN_MODELS_REP_LOCATION;
    }

    /**
     * Returns the live set rather than a copy. Elements are the request model ids, and they are
     * added and removed under the monitor of this task.
     */
    protected Set getModelsStillInProcess() {
        return modelsInProcess;
    }

    /**
     * The file stream is handed to the request unclosed, so the request and service own it from
     * here on. A missing file is turned into a BrabeLiaException that carries the file name.
     */
    protected IndexingServiceModelActionRequest getResourceIndexingServiceRequest( File resourceFile,
                                                                                 ObjectID id,
                                                                                 String modelRepLocation )
        throws BrabeLiaException {
        try {
            // Obtain the resource
            InputStream resource = new FileInputStream(resourceFile);

            // Create the request ...
            return createResourceIndexingServiceRequest(id, resource, resourceFile.getName(), modelRepLocation);
        } catch (FileNotFoundException e) {
            final Object[] params3 = new Object[] {resourceFile.getName()};
            final String errMessage3 = InstallerPlugin.Util.getString(FILE_NOT_LOADED_MESSAGE_KEY, params3);
            // No logging here; this will be handled by the superclass
            throw new BrabeLiaException(errMessage3);
        }
    }

    /**
     * The resource is opened twice because reading the XMI header consumes the first stream. The
     * second, untouched stream is the one the service parses.
     */
    protected IndexingServiceModelActionRequest getXmiResourceIndexingServiceRequest( String resourceName )
        throws BrabeLiaException {

        // Obtain the two streams
        InputStream headerStream = ClassLoader.getSystemResourceAsStream(resourceName);
        // If only one of the two opens succeeds, the other stream is left open when the exception
        // is thrown.
        InputStream parserStream = ClassLoader.getSystemResourceAsStream(resourceName);

        // If either is null, we have a problem ...
        if (headerStream == null || parserStream == null) {
            final Object[] params3 = new Object[] {resourceName};
            final String errMessage3 = InstallerPlugin.Util.getString(FILE_NOT_LOADED_MESSAGE_KEY, params3);
            throw new BrabeLiaException(errMessage3);
        }

        try {
            // Get the UUID from the file
            XMIHeader header = XMIHeaderReader.readHeader(headerStream);
            String uuid = header.getUUID();
            // The header UUID carries a prefix up to the first colon, which is stripped before
            // conversion. For "mmuuid:abc", "abc" is converted. With no colon, indexOf returns -1
            // and the whole string is used.
            ObjectID id = UUID.stringToObject(uuid.substring(uuid.indexOf(':') + 1));

            // Create the request ...
            return createResourceIndexingServiceRequest(id, parserStream, resourceName);
        } catch (Exception e) {
            final Object[] params2 = new Object[] {resourceName};
            final String errMessage2 = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Unable_to_create_a_request_to_load_the_built_in_model_xmi_resource__{0}_into_the_DTC._1", params2); //$NON-NLS-1$
            logError(e, errMessage2);
            throw new BrabeLiaException(e, errMessage2);
        }
    }

    /**
     * The name is first tried as a system classpath resource and then as a file path. In the file
     * case resourceName is reduced to the bare file name, so the repository URI and the model name
     * leave out the directory.
     */
    protected IndexingServiceModelActionRequest getXsdResourceIndexingServiceRequest( String resourceName, ObjectID modelUUID )
        throws BrabeLiaException {
        try {
            // Create the resouce containing the XMI in the BuiltInRepository
            InputStream parserStream = ClassLoader.getSystemResourceAsStream(resourceName);
            if (parserStream == null) {

                // IClassLoader.getSystemResourceAsStream(resourceName) failed, try resourceName as a
                // file name
                File resourceFile = new File(resourceName);
                if (resourceFile.exists()) {
                    try {
                        parserStream = new FileInputStream(resourceFile);
                        resourceName = resourceFile.getName();
                    } catch (FileNotFoundException e1) {
                    }
                }
            }
            if (parserStream == null) {
                final Object[] params3 = new Object[] {resourceName};
                final String errMessage3 = InstallerPlugin.Util.getString(FILE_NOT_LOADED_MESSAGE_KEY, params3);
                throw new BrabeLiaException(errMessage3);
            }

            // Generate the XMI stream ...
            String fileURI = new StringBuffer().append(getBuiltInModelRepLocation()).append(resourceName).toString();
            InputStream xmiStream = XsdToXmiUtil.transformXsdToXmiStream(parserStream,
                                                                         URI.createFileURI(resourceName),
                                                                         URI.createFileURI(resourceName),
                                                                         fileURI);

            BufferedInputStream bufXmiStream = new BufferedInputStream(xmiStream);

            // Create the resource ...
            return createResourceIndexingServiceRequest(modelUUID, bufXmiStream, resourceName);
        } catch (BrabeLiaException e) {
            final Object[] params3 = new Object[] {resourceName};
            final String errMessage3 = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Unable_to_create_a_request_to_load_the_built_in_model_xsd_resource__{0}_into_the_DTC._2", params3); //$NON-NLS-1$
            logError(e, errMessage3);
            throw new BrabeLiaException(e, errMessage3);
        }
    }

    private IndexingServiceModelActionRequest createResourceIndexingServiceRequest( ObjectID modelUUID,
                                                                                  InputStream parserStream,
                                                                                  String resourceName )
        throws BrabeLiaException {
        return createResourceIndexingServiceRequest(modelUUID, parserStream, resourceName, getBuiltInModelRepLocation());
    }

    /**
     * Builds a request with a zero third argument and the default model version. The stored URI is
     * repLocationURI joined directly to resourceName, with no separator added, so the location
     * must end in "/".
     */
    private IndexingServiceModelActionRequest createResourceIndexingServiceRequest( ObjectID modelUUID,
                                                                                  InputStream parserStream,
                                                                                  String resourceName,
                                                                                  String repLocationURI )
        throws BrabeLiaException {
        BufferedInputStream bufferedStrean = new BufferedInputStream(parserStream);

        String fileURI = new StringBuffer().append(repLocationURI).append(resourceName).toString();

        BasicIndexingServiceModelActionRequest request = new BasicIndexingServiceModelActionRequest(modelUUID,
                                                                                                    bufferedStrean,
                                                                                                    0,
                                                                                                    resourceName,
                                                                                                    getDefaultModelVersion(),
                                                                                                    getUserName(),
                                                                                                    fileURI);

        return request;
    }

    /**
     * Returns null when no built-in XMI stream exists for the namespace and type, and callers must
     * handle that. Unlike the other builders, this request is built without a model version.
     */
    protected IndexingServiceModelActionRequest getBuiltInXsdResourceIndexingServiceRequest( String schemaNamespace,
                                                                                             int schemaType,
                                                                                             String resourceName,
                                                                                             String repLocationURI,
                                                                                             ObjectID modelUUID )
        throws Exception {
        // Create the resouce containing the XMI in the BuiltInRepository

        // Generate the XMI stream ...
        String fileURI = new StringBuffer().append(getBuiltInModelRepLocation()).append(repLocationURI).toString();

        InputStream xmiStream = XsdToXmiUtil.getBuiltInXSDXMIStream(schemaNamespace, schemaType, URI.createURI(fileURI),
                                                                    URI.createURI(fileURI), fileURI);
        if (xmiStream == null) {
            return null;
        }
        BufferedInputStream bufXmiStream = new BufferedInputStream(xmiStream);

        // Create the resource ...
        BasicIndexingServiceModelActionRequest request = new BasicIndexingServiceModelActionRequest(modelUUID,
                                                                                                    bufXmiStream, 0,
                                                                                                    resourceName,
                                                                                                    getUserName(), fileURI);
        return request;
    }

    /**
     * Submits one request and blocks until a completion notification arrives or thirty minutes
     * pass. The id is added to modelsInProcess before sending so that a completion arriving early
     * still removes it.
     */
    protected void submitIndexingServiceRequest( IndexingServiceModelActionRequest request,
                                                       IndexingService service )
        throws BrabeLiaException {
        // Create a temporary message listener
        MessageListener listener = new BlockingMessageListener();

        // Create a MessageReceiver
        FakeMessageReceiver receiver = new FakeMessageReceiver();
        // All messages go to FAKE_MESSAGE_TOPIC, and the receiver falls back to it for any unknown
        // topic, so this one listener sees every message.
        receiver.addListener(FAKE_MESSAGE_TOPIC, listener);

        // Set the MessageReceiver into the service ...
        try {
            modelsInProcess.add(request.getModelID());
            // A new receiver is installed for every request, so only the listener of the latest
            // submission is attached to the service.
            service.setMessageReceiver(receiver, new Properties(), getUserName());

            // Send the request ...
            service.send(request, FAKE_MESSAGE_TOPIC, getUserName());

            // Wait and timeout
            synchronized (this) {
                // 1,800,000 ms is 30 minutes; no wait when the completion arrived before this point.
                // The wait can also end early on any notifyAll or a spurious wakeup, and the check
                // below then treats the model as incomplete.
                if (modelsInProcess.contains(request.getModelID())) {
                    this.wait(1800000);
                }

                // If the id is still present, either no completion arrived in time or the wait
                // ended for another reason. The id is removed so the set does not grow, and the
                // subclass is told.
                if (modelsInProcess.contains(request.getModelID())) {
                    // now we have to notify some one that it is not done or shred failed and continue on
                    // for now mark it as failed
                    modelsInProcess.remove(request.getModelID());
                    processNotificationOfInCompletedModel(request.getModelName());
                }
            }
        } catch (Exception e) {
            final Object[] params3 = new Object[] {request.getModelName()};
            final String errMessage3 = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Submitting_a_request_to_load_the_built_in_model_resource__{0}_caused_the_following_error._3", params3); //$NON-NLS-1$
            logError(e, errMessage3);
            throw new BrabeLiaException(e, errMessage3);
        }
    }

    /**
     * Get the temporary IndexingService used by this component, creating it if there is none or it is no longer alive.
     * 
     * @return the IndexingService used by this component
     * @throws BrabeLiaException
     */
    protected synchronized IndexingService getIndexingService() throws BrabeLiaException {
        // A service that exists but is no longer alive is replaced by a fresh one.
        if (service != null && service.isAlive()) {
            return service;
        }
        // Create and configure the static Indexing Service instance
        try {
            createIndexingService();
        } catch (Exception e) {
            // Generate an error that will be logged
            final String msg = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Unable_to_create_an_Indexing_Service_instance._1"); //$NON-NLS-1$
            logError(e, msg);
            throw new BrabeLiaException(e, msg);
        }
        return service;
    }

    protected void createIndexingService() throws Exception {
        // The field is assigned before initialization, so if a later step throws, a service that
        // was never initialized remains in the field, and cleanup will call dieNow on it.
        service = new IndexingService();
        Properties systemProps = System.getProperties();
        // Clears the "brabelia.config.none" system property, then resets CurrentConfiguration so
        // that the configuration model is loaded again without that flag. This changes system
        // properties for the whole JVM.
        systemProps.remove("brabelia.config.none"); //$NON-NLS-1$
        System.setProperties(systemProps);
        CurrentConfiguration.reset();
        // Obtain the default properties, the ServiceComponent's overridden properties, and
        // the reosurce pool properties ...
        ConfigurationModelContainer configModel = CurrentConfiguration.getConfigurationModel();
        ServiceComponentDefn defn = configModel.getConfiguration().getServiceComponentDefn("IndexingService"); //$NON-NLS-1$
        if (defn == null) {
            final Object[] params6 = new Object[] {"IndexingService"}; //$NON-NLS-1$
            final String msg = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.There_was_a_problem_retreiving_the_ServiceComponentDefn_object_from_the_current_Configuration_for_the_id_name__{0}_4", params6); //$NON-NLS-1$
            logError(msg);
            throw new BrabeLiaException(msg);
        }

        // Property precedence, from lowest to highest, is component defaults, then service
        // properties, then resource properties, then the fixed queue-checking flag, then subclass
        // overrides. The defaults are cloned first so that the configuration's own copy is not
        // changed.
        Properties defaults = configModel.getDefaultPropertyValues(defn.getComponentTypeID());
        defaults = PropertiesUtils.clone(defaults, false);
        Properties serviceProps = defn.getProperties();
        Properties resourceProps = CurrentConfiguration.getResourceProperties("IndexingService"); //$NON-NLS-1$
        // This pool name is the one later used by getConnectionForIndexingService.
        resourcePoolName = resourceProps.getProperty("brabelia.common.pooling.resource.name", "JDBC Shared Connection Pool");  //$NON-NLS-1$  //$NON-NLS-2$
        defaults.putAll(serviceProps);
        defaults.putAll(resourceProps);
        defaults.setProperty("turnoff.queue.checking", "true"); // disable queue checker //$NON-NLS-1$  //$NON-NLS-2$
        applyIndexingServiceOverrides(defaults);
        service.initForTest(defaults);
    }

    protected void shutDownIndexingService() throws BrabeLiaException {
        try {
            // Waits for queued work before stopping the service. The field is cleared even on
            // failure, so the next getIndexingService call creates a new service.
            service.waitTillFinishedProcessing();
            service.die();
        } catch (Exception err) {
            throw new BrabeLiaException(err);
        } finally {
            service = null;
        }
    }

    /**
     * Hook that lets subclasses change the service properties last, just before initialization.
     */
    protected void applyIndexingServiceOverrides( Properties properties ) {
        // do nothing
    }

    /**
     * @see com.brabelia.installer.transformation.apiimpl.BasicTask#cleanup()
     */
    public void cleanup() throws BrabeLiaException {
        super.cleanup();
        if (service != null) {
            // Uses dieNow rather than a graceful stop, so any work still pending is abandoned.
            this.service.dieNow();
        }
    }

    // ==============================================================================================================================
    // Inner class which is a MessageListener implementation that helps us wait until the incoming request is finished
    public class BlockingMessageListener implements MessageListener {
        public void deliverMessage( Message message,
                                    String fromWhichQueue ) {
            if (message instanceof MetabaseRepositoryShredderComponentRequest) {
                MetabaseRepositoryShredderComponentRequest request = (MetabaseRepositoryShredderComponentRequest)message;
                if (request.isCompleted()) {
                    synchronized (BasicIndexingServiceTask.this) {
                        modelsInProcess.remove(request.getModelID());
                        processNotificationOfCompletedModel(request);
                        BasicIndexingServiceTask.this.notifyAll();
                    }
                }
            }
        }
    }

    // ==============================================================================================================================
    // Inner class which is a MessageReceiver implementation that replaces the normal PlatformMessageReceiver, allowing *any*
    // Message delivered to this receiver on *any* topic to be intercepted by our registered MessageListeners
    public class FakeMessageReceiver implements MessageReceiver {

        private Map topicsToListeners = new HashMap();

        /**
         * @see com.brabelia.platform.resource.MessageReceiver#receive(String, Message)
         */
        public synchronized void receive( String topic,
                                          Message message ) {
            // Unknown topics fall back to FAKE_MESSAGE_TOPIC listeners. A message is logged as
            // undeliverable only when neither topic has listeners.
            List listeners = (List)topicsToListeners.get(topic);
            if (listeners == null) {
                listeners = (List)topicsToListeners.get(FAKE_MESSAGE_TOPIC);
            }
            if (listeners != null) {
                Iterator iter = listeners.iterator();
                while (iter.hasNext()) {
                    MessageListener listener = (MessageListener)iter.next();
                    // Listeners are called while the receiver lock is held, and the blocking
                    // listener then takes the task's monitor. This fixes a lock order of receiver
                    // first, then task.
                    listener.deliverMessage(message, topic);
                }
            } else {
                final Object[] params = new Object[] {message, topic};
                final String msg = CommPlatformPlugin.Util.getString("PlatformMessageReceiver.Unable_to_receive_message_[{0}],_no_listeners_for_topic_[{1}]", params); //$NON-NLS-1$
                CommPlatformPlugin.Util.log(IStatus.ERROR, msg);
            }
        }

        public synchronized void addListener( String topic,
                                              MessageListener listener ) {
            List listeners = (List)topicsToListeners.get(topic);
            if (listeners == null) {
                listeners = new ArrayList();
            }
            listeners.add(listener);
            topicsToListeners.put(topic, listeners);
        }

        public synchronized void removeListener( String topic,
                                                 MessageListener listener ) {
            List listeners = (List)topicsToListeners.get(topic);
            if (listeners != null) {
                listeners.remove(listener);
                // The topic is removed once its last listener is gone, so the fallback in receive
                // applies to that topic again.
                if (listeners.isEmpty()) topicsToListeners.remove(topic);
            }
        }
    }

    protected Connection getConnectionForIndexingService() throws Exception {
        Connection conn = JDBCConnectionPoolHelper.getConnection(resourcePoolName, getName());
        return conn;
    }

    protected ObjectID getObjectID() {
        // Creates a new "mmuuid" id each time it is called.
        return idfactory.create();
    }

}
