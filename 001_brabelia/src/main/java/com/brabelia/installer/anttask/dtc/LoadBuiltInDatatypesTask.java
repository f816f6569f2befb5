/*
 * An Ant task that loads built-in XML Schema models and a few built-in model resources into a
 * single indexing service, one request at a time. execute first builds and configures the service
 * from the current configuration. It then turns each schema or classpath resource into an XMI
 * stream wrapped in a request and submits it. Each submission installs a fresh receiver and
 * listener, sends the request, and blocks until the listener sees a completed shredder request or
 * 45 seconds pass. Any failure ends as a BuildException, so the loads after it are skipped.
 */
package com.brabelia.installer.anttask.dtc;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.api.MessageListener;
import com.brabelia.common.comm.platform.CommPlatformPlugin;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.config.api.ServiceComponentDefn;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.id.UUID;
import com.brabelia.installer.InstallerPlugin;
import com.brabelia.internal.core.xml.xmi.XMIHeader;
import com.brabelia.internal.core.xml.xmi.XMIHeaderReader;
import com.brabelia.metabase.repository.internal.util.XsdToXmiUtil;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.service.IndexingService;
import com.brabelia.metamodels.db.model.service.message.BasicIndexingServiceModelActionRequest;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;
import com.brabelia.modeler.core.types.DatatypeConstants;
import com.brabelia.platform.resource.MessageReceiver;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.emf.common.util.URI;

/**
 * Holds no instance fields of its own. The two inner classes are created per submission and reach
 * the task's project for logging through the enclosing instance.
 */
public class LoadBuiltInDatatypesTask extends Task {

    /**
     * Resource names are looked up with the system class loader, so these files must be on the
     * system classpath under exactly these names.
     */
    public static final String BUILT_IN_DATATYPES_MODEL_RESOURCE_NAME = "builtInDataTypes.xsd"; //$NON-NLS-1$
    public static final String BUILT_IN_RELATIONSHIPS_RESOURCE_NAME = "builtInRelationshipTypes.xmi"; //$NON-NLS-1$
    public static final String PRIMITIVE_TYPES_RESOURCE_NAME = "primitiveTypes.xmi"; //$NON-NLS-1$

    public static final String SCHEMA_2001_BASE_REPOSITORY_LOCATION_URI = "www.w3.org/2001/"; //$NON-NLS-1$
    public static final String SCHEMA_1999_BASE_REPOSITORY_LOCATION_URI = "www.w3.org/1999/"; //$NON-NLS-1$
    public static final String SCHEMA_2000_10_BASE_REPOSITORY_LOCATION_URI = "www.w3.org/2000/10/"; //$NON-NLS-1$

    /**
     * Passed as the user on every request, and to both setMessageReceiver and send.
     */
    public static final String SETUPMM_USERNAME = "setupmm"; //$NON-NLS-1$
    /**
     * The listener is registered under this topic and the request is sent under it. The two must
     * match, or the receiver finds no listener and only logs an error.
     */
    public static final String FAKE_MESSAGE_TOPIC = "message"; //$NON-NLS-1$

    /**
     * Resource bundle key used by both request builders when a classpath resource cannot be
     * opened.
     */
    private static final String FILE_NOT_LOADED_MESSAGE_KEY = "LoadBuiltInDatatypesTask.file_named_not_obtained_as_a_resource_from_the_classpath"; //$NON-NLS-1$

    /**
     * The BUILT_IN_MODELS_REP_LOCATION has both the leading "/" and the
     * trailing "/"
     */
    public static final String BUILT_IN_MODELS_REP_LOCATION = "/.metadata/"; //$NON-NLS-1$

    /**
     * 
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        // The service is created once and shared by every submission below.
        IndexingService service = null;
        try {
            service = this.getIndexingService();
        } catch (Exception e) {
            String msg = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Unable_to_create_an_Indexing_Service_instance._1"); //$NON-NLS-1$
            this.getProject().log(msg, Project.MSG_ERR);
            throw new BuildException(msg, e);
        }

        try {
            // Each call runs to completion, including the wait for the indexing service, before
            // the next one starts. The schema type integers are passed through unchanged to
            // XsdToXmiUtil. Only the 2001 revision also loads an instance schema.
            this.loadBuiltInModelForNamespace("http://www.w3.org/2001/XMLSchema", 2, "MagicXMLSchema.xsd", SCHEMA_2001_BASE_REPOSITORY_LOCATION_URI, service, DatatypeConstants.XML_MAGIC_SCHEMA_UUID_2001); //$NON-NLS-1$ //$NON-NLS-2$
            this.loadBuiltInModelForNamespace("http://www.w3.org/2001/XMLSchema-instance", 1, "XMLSchema-instance.xsd", SCHEMA_2001_BASE_REPOSITORY_LOCATION_URI, service, DatatypeConstants.XML_SCHEMA_INSTANCE_UUID_2001); //$NON-NLS-1$ //$NON-NLS-2$
            this.loadBuiltInModelForNamespace("http://www.w3.org/2001/XMLSchema", 0, "XMLSchema.xsd", SCHEMA_2001_BASE_REPOSITORY_LOCATION_URI, service, DatatypeConstants.XML_SCHEMA_UUID_2001); //$NON-NLS-1$ //$NON-NLS-2$

            this.loadBuiltInModelForNamespace("http://www.w3.org/1999/XMLSchema", 2, "MagicXMLSchema.xsd", SCHEMA_1999_BASE_REPOSITORY_LOCATION_URI, service, DatatypeConstants.XML_MAGIC_SCHEMA_UUID_1999); //$NON-NLS-1$ //$NON-NLS-2$
            this.loadBuiltInModelForNamespace("http://www.w3.org/1999/XMLSchema", 0, "XMLSchema.xsd", SCHEMA_1999_BASE_REPOSITORY_LOCATION_URI, service, DatatypeConstants.XML_SCHEMA_UUID_1999); //$NON-NLS-1$ //$NON-NLS-2$

            this.loadBuiltInModelForNamespace("http://www.w3.org/2000/10/XMLSchema", 2, "MagicXMLSchema.xsd", SCHEMA_2000_10_BASE_REPOSITORY_LOCATION_URI, service, DatatypeConstants.XML_MAGIC_SCHEMA_UUID_2000_10); //$NON-NLS-1$ //$NON-NLS-2$
            this.loadBuiltInModelForNamespace("http://www.w3.org/2000/10/XMLSchema", 0, "XMLSchema.xsd", SCHEMA_2000_10_BASE_REPOSITORY_LOCATION_URI, service, DatatypeConstants.XML_SCHEMA_UUID_2000_10); //$NON-NLS-1$ //$NON-NLS-2$

            // This model gets its UUID from DatatypeConstants, while the two XMI resources below
            // take theirs from their own XMI headers.
            IndexingServiceModelActionRequest builtInDatatypesRequest = this.getXsdResourceIndexingServiceRequest(BUILT_IN_DATATYPES_MODEL_RESOURCE_NAME, DatatypeConstants.BUILTIN_DATATYPES_MODEL_UUID);
            this.submitIndexingServiceRequest(builtInDatatypesRequest, service);

            IndexingServiceModelActionRequest builtInRelationshipsRequest = this.getXmiResourceIndexingServiceRequest(BUILT_IN_RELATIONSHIPS_RESOURCE_NAME);
            this.submitIndexingServiceRequest(builtInRelationshipsRequest, service);

            IndexingServiceModelActionRequest primitiveTypesRequest = this.getXmiResourceIndexingServiceRequest(PRIMITIVE_TYPES_RESOURCE_NAME);
            this.submitIndexingServiceRequest(primitiveTypesRequest, service);

        } catch (BrabeLiaException mme) {
            throw new BuildException(mme);
        }
    }

    private IndexingServiceModelActionRequest getXmiResourceIndexingServiceRequest(String resourceName) throws BrabeLiaException {
        try {
            // The resource is opened twice because the header reader consumes one stream. The
            // second stream stays unread so the request can parse the whole document from the
            // start.
            InputStream headerStream = ClassLoader.getSystemResourceAsStream(resourceName);
            InputStream parserStream = ClassLoader.getSystemResourceAsStream(resourceName);
            BufferedInputStream stream = new BufferedInputStream(parserStream);
            if (headerStream == null || parserStream == null) {
                Object[] params = new Object[]{resourceName};
                String message = InstallerPlugin.Util.getString(FILE_NOT_LOADED_MESSAGE_KEY, params);
                throw new BrabeLiaException(message);
            }
            // The repository path uses only the resource name, e.g.
            // "/.metadata/primitiveTypes.xmi".
            String fileURI = new StringBuffer().append(BUILT_IN_MODELS_REP_LOCATION).append(resourceName).toString();
            XMIHeader header = XMIHeaderReader.readHeader(headerStream);

            String uuid = header.getUUID();
            // Keeps the text after the first colon of the header UUID, so "prefix:value" becomes
            // "value". If there is no colon, indexOf returns -1 and the whole string is used.
            ObjectID id = UUID.stringToObject(uuid.substring(uuid.indexOf(':') + 1));

            BasicIndexingServiceModelActionRequest request = new BasicIndexingServiceModelActionRequest(id, stream, 0, resourceName, SETUPMM_USERNAME, fileURI);
            return request;
        } catch (BrabeLiaException mme) {
            throw mme;
        } catch (Exception e) {
            Object[] params = new Object[]{resourceName};
            String message = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Unable_to_create_a_request_to_load_the_built_in_model_xmi_resource__{0}_into_the_DTC._1", params); //$NON-NLS-1$
            this.getProject().log(message, Project.MSG_ERR);
            throw new BrabeLiaException(e, message);
        }
    }

    /**
     * Converts a classpath XSD into an XMI stream and pairs it with the caller's UUID. The catch
     * covers only BrabeLiaException, so the missing-resource exception thrown here is logged and
     * wrapped again with a second message.
     */
    private IndexingServiceModelActionRequest getXsdResourceIndexingServiceRequest(String resourceName, ObjectID modelUUID) throws BrabeLiaException {
        try {
            InputStream parserStream = ClassLoader.getSystemResourceAsStream(resourceName);
            if (parserStream == null) {
                Object[] params = new Object[]{resourceName};
                String message = InstallerPlugin.Util.getString(FILE_NOT_LOADED_MESSAGE_KEY, params);
                throw new BrabeLiaException(message);
            }
            String fileURI = new StringBuffer().append(BUILT_IN_MODELS_REP_LOCATION).append(resourceName).toString();
            // The same file URI, built from the bare resource name, is passed as both URI
            // arguments.
            InputStream xmiStream = XsdToXmiUtil.transformXsdToXmiStream(parserStream, URI.createFileURI(resourceName), URI.createFileURI(resourceName), fileURI);
            BufferedInputStream bufXmiStream = new BufferedInputStream(xmiStream);
            BasicIndexingServiceModelActionRequest request = new BasicIndexingServiceModelActionRequest(modelUUID, bufXmiStream, 0, resourceName, SETUPMM_USERNAME, fileURI);
            return request;
        } catch (BrabeLiaException e) {
            Object[] params = new Object[]{resourceName};
            String message = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Unable_to_create_a_request_to_load_the_built_in_model_xsd_resource__{0}_into_the_DTC._2", params); //$NON-NLS-1$
            this.getProject().log(message, Project.MSG_ERR);
            throw new BrabeLiaException(e, message);
        }
    }

    /**
     * Obtain an IndexingServiceModelActionRequest for a built-in schema model
     * identified by its namespace and schema type.
     * 
     * @return the request, or null if no XMI stream is available for the schema
     */
    private IndexingServiceModelActionRequest getBuiltInXsdResourceIndexingServiceRequest(String schemaNamespace, int schemaType, String resourceName, String repLocationURI, ObjectID modelUUID) throws Exception {
        //       Generate the filename relative to where the resource would live in the repository
        String fileURI = new StringBuffer().append(BUILT_IN_MODELS_REP_LOCATION).append(repLocationURI).toString();

        // The stream is looked up by namespace and schema type rather than read from the
        // classpath. Both URIs come from the repository path via createURI, not createFileURI.
        InputStream xmiStream = XsdToXmiUtil.getBuiltInXSDXMIStream(schemaNamespace, schemaType, URI.createURI(fileURI), URI.createURI(fileURI), fileURI);

        // A null return lets loadBuiltInModelForNamespace log a warning and continue instead of
        // failing the build.
        if (xmiStream == null) {
            return null;
        }
        BufferedInputStream bufXmiStream = new BufferedInputStream(xmiStream);
        BasicIndexingServiceModelActionRequest request = new BasicIndexingServiceModelActionRequest(modelUUID, bufXmiStream, 0, resourceName, SETUPMM_USERNAME, fileURI);
        return request;
    }

    /**
     * Each call makes its own listener and receiver and installs them on the service. The wait
     * below therefore depends only on messages delivered to this call's listener.
     */
    private void submitIndexingServiceRequest(IndexingServiceModelActionRequest request, IndexingService service) throws BuildException {
        BlockingMessageListener listener = new BlockingMessageListener();
        FakeMessageReceiver receiver = new FakeMessageReceiver();
        receiver.addListener(FAKE_MESSAGE_TOPIC, listener);

        try {
            // The receiver is set before send so it is already in place if the service reports
            // progress while or right after the request is sent.
            service.setMessageReceiver(receiver, new Properties(), SETUPMM_USERNAME);
            service.send(request, FAKE_MESSAGE_TOPIC, SETUPMM_USERNAME);

            // Waits at most 45000 ms (45 seconds) for BlockingMessageListener to call notifyAll on
            // a completed shredder request. If nothing arrives in time, the request is reported
            // as an error.
            synchronized (listener) {
                // completed is read only while holding the listener's lock, which deliverMessage
                // also takes before setting it. A completion that arrives before wait is called is
                // therefore still seen, and the loop re-waits after spurious wakeups.
                long deadline = System.currentTimeMillis() + 45000;
                long remaining = 45000;
                while (!listener.completed && remaining > 0) {
                    listener.wait(remaining);
                    // Recomputed from the fixed deadline so repeated wakeups do not extend the
                    // total wait. For example, a wakeup at 10,000 ms without completion leaves
                    // 35,000 ms. The remaining > 0 test also keeps wait from being called with 0,
                    // which would wait with no limit.
                    remaining = deadline - System.currentTimeMillis();
                }
                if (!listener.completed) {
                    throw new BuildException("Timed out waiting for the indexing service to complete the request."); //$NON-NLS-1$
                }
            }
        } catch (Exception e) {
            // The timeout BuildException above is also caught here and rewrapped with a message
            // that names the model.
            Object[] params = new Object[]{request.getModelName()};
            String message = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Submitting_a_request_to_load_the_built_in_model_resource__{0}_caused_the_following_error._3", params); //$NON-NLS-1$
            this.getProject().log(message, Project.MSG_ERR);
            throw new BuildException(message, e);
        }
    }

    private IndexingService getIndexingService() throws Exception {
        IndexingService service = new IndexingService();
        // The property is removed before CurrentConfiguration.reset so that the reloaded
        // configuration is read without it. Reversing these steps would reload with the old system
        // properties.
        Properties systemProps = System.getProperties();
        systemProps.remove("brabelia.config.none"); //$NON-NLS-1$
        System.setProperties(systemProps);

        CurrentConfiguration.reset();
        Configuration config = CurrentConfiguration.getConfiguration();
        ServiceComponentDefn defn = config.getServiceComponentDefn("IndexingService"); //$NON-NLS-1$

        if (defn == null) {
            Object[] params = new Object[]{"IndexingService"}; //$NON-NLS-1$
            String msg = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.There_was_a_problem_retreiving_the_ServiceComponentDefn_object_from_the_current_Configuration_for_the_id_name__{0}_4", params); //$NON-NLS-1$
            this.getProject().log(msg, Project.MSG_ERR);
            // A missing component definition stops the task before any model is loaded.
            throw new BuildException(msg);
        }
        Properties serviceProps = defn.getProperties();

        Properties resourceProps = CurrentConfiguration.getResourceProperties("IndexingService"); //$NON-NLS-1$
        // Resource properties are copied over the service properties, so on a shared key the
        // resource value wins.
        serviceProps.putAll(resourceProps);
        service.initForTest(serviceProps);
        return service;
    }

    private void loadBuiltInModelForNamespace(String namespace, int schemaType, String schemaTypeName, String repModelLocation, IndexingService service, ObjectID modelID) throws BrabeLiaException {
        try {

            Object[] params = new Object[]{schemaTypeName, namespace};
            String logMessage = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.The_model_with_name__{0}_and_namespace__1", params); //$NON-NLS-1$
            this.getProject().log(logMessage, Project.MSG_INFO);

            IndexingServiceModelActionRequest builtInDatatypesRequest = this.getBuiltInXsdResourceIndexingServiceRequest(namespace, schemaType, schemaTypeName, new StringBuffer().append(repModelLocation).append(schemaTypeName).toString(), modelID);
            if (builtInDatatypesRequest != null) {
                this.submitIndexingServiceRequest(builtInDatatypesRequest, service);
            } else {
                // A missing built-in stream is only a warning, so the build continues with the
                // next model.
                String msg = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.The_builtInResource__{0}_with_namespace_{1}_was_not_found_in_the_global_xsd_resource_set._1", params); //$NON-NLS-1$
                this.getProject().log(msg, Project.MSG_WARN);
            }
        } catch (Exception e) {
            // Any failure while building or submitting the request is logged, then rethrown as
            // BrabeLiaException. execute turns that into a BuildException, so the later loads
            // are skipped.
            Object[] params = new Object[]{schemaTypeName};
            String msg = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Unable_to_load_the_built_in_resource_for_the_XMLSchema_2001_standard_schemas_named__{0}._2", params); //$NON-NLS-1$
            this.getProject().log(msg, Project.MSG_ERR);
            throw new BrabeLiaException(e, msg);
        }

    }

    /**
     * Signals completion to the thread waiting in submitIndexingServiceRequest. The flag is set
     * and notifyAll is called inside the same monitor that the waiter holds while it tests the
     * flag.
     */
    public class BlockingMessageListener implements MessageListener {
        /**
         * Set once and never reset, so each listener serves a single request.
         */
        private boolean completed = false;

        public void deliverMessage(Message message, String messageKey) {
            // Messages of other types, and shredder requests not yet completed, are ignored, so
            // the waiter keeps waiting.
            if (message instanceof MetabaseRepositoryShredderComponentRequest) {
                MetabaseRepositoryShredderComponentRequest request = (MetabaseRepositoryShredderComponentRequest)message;
                if (request.isCompleted()) {
                    synchronized (this) {
                        this.completed = true;
                        this.notifyAll();
                    }
                }
            }

        }
    }

    /**
     * A minimal in-memory receiver that maps a topic to the list of listeners registered for it.
     * All three methods synchronize on the receiver, so registering and delivering never
     * interleave.
     */
    public class FakeMessageReceiver implements MessageReceiver {
        private Map topicsToListeners = new HashMap();

        /**
         * Delivers to the listeners in the order they were added, while holding the receiver's
         * lock. A listener then takes its own lock, as BlockingMessageListener does.
         */
        public synchronized void receive(String topic, Message message) {
            List listeners = (List)topicsToListeners.get(topic);

            if (listeners != null) {
                Iterator iter = listeners.iterator();

                while (iter.hasNext()) {
                    MessageListener listener = (MessageListener)iter.next();

                    listener.deliverMessage(message, topic);
                }
            } else {
                // A message for a topic with no listeners is logged as an error and dropped, not
                // thrown.
                Object[] params = new Object[]{message, topic};
                String msg = CommPlatformPlugin.Util.getString("PlatformMessageReceiver.Unable_to_receive_message_[{0}],_no_listeners_for_topic_[{1}]", params); //$NON-NLS-1$
                LoadBuiltInDatatypesTask.this.getProject().log(msg, Project.MSG_ERR);
            }
        }

        public synchronized void addListener(String topic, MessageListener listener) {
            List listeners = (List)topicsToListeners.get(topic);

            // The list is created on first use for a topic. Adding the same listener twice stores
            // it twice, so it would receive each message twice.
            if (listeners == null) {
                listeners = new ArrayList();
            }

            listeners.add(listener);
            topicsToListeners.put(topic, listeners);
        }

        public synchronized void removeListener(String topic, MessageListener listener) {
            List listeners = (List)topicsToListeners.get(topic);

            if (listeners != null) {
                listeners.remove(listener);

                // The topic entry is dropped once its last listener is removed, so a later message
                // for that topic takes the error-logging branch.
                if (listeners.isEmpty()) {
                    topicsToListeners.remove(topic);
                }
            }
        }
    }

}
