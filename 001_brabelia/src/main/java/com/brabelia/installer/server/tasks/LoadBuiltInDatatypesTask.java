/*
 * Loads the built-in XML Schema models for the 2001, 1999 and 2000/10 namespaces, then the
 * built-in datatypes, relationship types and primitive types, by building indexing-service
 * requests and submitting them to the service that the base task provides. process() runs these
 * loads in a fixed order and shuts the service down at the end. Each schema load goes through
 * loadBuiltInModelForNamespace, which turns a request that is not found into a warning and any
 * exception into a BrabeLiaException that ends process(). The task runs as the setupmm user with
 * model version "1" and with EnableMMR switched off. Before the primitive types are submitted it
 * sets the static MetaModelViewGeneratorQueue.generateImmediately flag to true, and
 * LoadMetamodelsTask sets that same flag to false.
 */
package com.brabelia.installer.server.tasks;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.core.id.ObjectID;
import com.brabelia.installer.InstallerPlugin;
import com.brabelia.installer.transformation.etl.tasks.mmr.BasicIndexingServiceTask;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.service.IndexingService;
import com.brabelia.metamodels.db.platform.api.IndexingServiceModelActionRequest;
import com.brabelia.modeler.core.types.DatatypeConstants;
import com.brabelia.modeler.noplugin.relational.view.MetaModelViewGeneratorQueue;

import java.util.Properties;

/**
 * Loads the built-in XML Schema models, the built-in datatypes, the built-in relationship types
 * and the primitive types through the indexing service.
 */
public class LoadBuiltInDatatypesTask extends BasicIndexingServiceTask {
    
    /**
     * Passed to getXsdResourceIndexingServiceRequest together with its own model UUID, not with a
     * namespace.
     */
    public static final String BUILT_IN_DATATYPES_MODEL_RESOURCE_NAME = "builtInDataTypes.xsd"; //$NON-NLS-1$

    /**
     * Loaded as an XMI resource, with no model ID passed.
     */
    public static final String BUILT_IN_RELATIONSHIPS_RESOURCE_NAME = "builtInRelationshipTypes.xmi"; //$NON-NLS-1$
    
    public static final String PRIMITIVE_TYPES_RESOURCE_NAME = "primitiveTypes.xmi"; //$NON-NLS-1$
    
    public static final String SCHEMA_2001_BASE_REPOSITORY_LOCATION_URI = "www.w3.org/2001/"; //$NON-NLS-1$
    
    public static final String SCHEMA_1999_BASE_REPOSITORY_LOCATION_URI = "www.w3.org/1999/"; //$NON-NLS-1$
    
    public static final String SCHEMA_2000_10_BASE_REPOSITORY_LOCATION_URI = "www.w3.org/2000/10/"; //$NON-NLS-1$
    
    /**
     * User name that getUserName hands to the base task.
     */
    public static final String SETUPMM_USERNAME = "setupmm"; //$NON-NLS-1$
    
    @Override
	protected String getUserName() {
        return SETUPMM_USERNAME;
    }
    
    @Override
	protected String getDefaultModelVersion() {
        return "1"; //$NON-NLS-1$
    }
    
    @Override
	protected void applyIndexingServiceOverrides(Properties props){
        // The value is the string "false" in the properties given to this override.
        props.setProperty("EnableMMR", Boolean.FALSE.toString()); //$NON-NLS-1$
    }
    
    /** 
     * @throws BrabeLiaException
     * @see com.brabelia.installer.transformation.etl.tasks.mmr.BasicIndexingServiceTask#process()
     */
    @Override
	protected void process() throws BrabeLiaException {
        //the built-in datatypes
        loadBuiltInModelForNamespace("http://www.w3.org/2001/XMLSchema", 2, "MagicXMLSchema.xsd", SCHEMA_2001_BASE_REPOSITORY_LOCATION_URI, getIndexingService(), DatatypeConstants.XML_MAGIC_SCHEMA_UUID_2001);          //$NON-NLS-1$ //$NON-NLS-2$
        // Within each namespace the magic schema (type 2) is loaded first, then, for 2001 only,
        // the instance schema (type 1), and then the schema itself (type 0); the 1999 and 2000/10
        // namespaces get no instance schema.
        loadBuiltInModelForNamespace("http://www.w3.org/2001/XMLSchema-instance", 1, "XMLSchema-instance.xsd", SCHEMA_2001_BASE_REPOSITORY_LOCATION_URI, getIndexingService(), DatatypeConstants.XML_SCHEMA_INSTANCE_UUID_2001); //$NON-NLS-1$ //$NON-NLS-2$
        loadBuiltInModelForNamespace("http://www.w3.org/2001/XMLSchema", 0, "XMLSchema.xsd", SCHEMA_2001_BASE_REPOSITORY_LOCATION_URI, getIndexingService(), DatatypeConstants.XML_SCHEMA_UUID_2001); //$NON-NLS-1$ //$NON-NLS-2$
        loadBuiltInModelForNamespace("http://www.w3.org/1999/XMLSchema", 2, "MagicXMLSchema.xsd", SCHEMA_1999_BASE_REPOSITORY_LOCATION_URI, getIndexingService(), DatatypeConstants.XML_MAGIC_SCHEMA_UUID_1999);          //$NON-NLS-1$ //$NON-NLS-2$
        loadBuiltInModelForNamespace("http://www.w3.org/1999/XMLSchema", 0, "XMLSchema.xsd", SCHEMA_1999_BASE_REPOSITORY_LOCATION_URI, getIndexingService(), DatatypeConstants.XML_SCHEMA_UUID_1999); //$NON-NLS-1$ //$NON-NLS-2$
        loadBuiltInModelForNamespace("http://www.w3.org/2000/10/XMLSchema", 2, "MagicXMLSchema.xsd", SCHEMA_2000_10_BASE_REPOSITORY_LOCATION_URI, getIndexingService(), DatatypeConstants.XML_MAGIC_SCHEMA_UUID_2000_10);          //$NON-NLS-1$ //$NON-NLS-2$
        loadBuiltInModelForNamespace("http://www.w3.org/2000/10/XMLSchema", 0, "XMLSchema.xsd", SCHEMA_2000_10_BASE_REPOSITORY_LOCATION_URI, getIndexingService(), DatatypeConstants.XML_SCHEMA_UUID_2000_10); //$NON-NLS-1$ //$NON-NLS-2$
        
        // The built-in datatypes XSD is submitted only after all of the schema models above have
        // been loaded.
        IndexingServiceModelActionRequest builtInDatatypesRequest = getXsdResourceIndexingServiceRequest(BUILT_IN_DATATYPES_MODEL_RESOURCE_NAME, DatatypeConstants.BUILTIN_DATATYPES_MODEL_UUID);
        submitIndexingServiceRequest(builtInDatatypesRequest, getIndexingService());
        
        // The relationship and primitive type XMIs are built without a model ID, unlike the XSD
        // requests.
        IndexingServiceModelActionRequest builtInRelationshipsRequest = getXmiResourceIndexingServiceRequest(BUILT_IN_RELATIONSHIPS_RESOURCE_NAME);
        submitIndexingServiceRequest(builtInRelationshipsRequest, getIndexingService());
        
        IndexingServiceModelActionRequest primitiveTypesRequest = getXmiResourceIndexingServiceRequest(PRIMITIVE_TYPES_RESOURCE_NAME);
        //generate the metamodel views right away when the primitive types are submitted
        MetaModelViewGeneratorQueue.generateImmediately=true;
        // The flag is static and is still true after this method returns.
        submitIndexingServiceRequest(primitiveTypesRequest, getIndexingService());
        // Reached only when every load above finished without throwing.
        shutDownIndexingService();
    }
    
    /**
     * Loads one built-in schema model; a missing resource only logs a warning, while any exception
     * is logged and rethrown as a BrabeLiaException that ends process().
     */
    private void loadBuiltInModelForNamespace(String namespace, int schemaType, String schemaTypeName, String repModelLocation, IndexingService service, ObjectID modelID) throws BrabeLiaException {
        try {
            Object params[] = new Object[]{schemaTypeName, namespace};
            String logMessage = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.The_model_with_name__{0}_and_namespace__1", params); //$NON-NLS-1$
            logInfo(logMessage);
            IndexingServiceModelActionRequest builtInDatatypesRequest = getBuiltInXsdResourceIndexingServiceRequest(namespace, schemaType, schemaTypeName, new StringBuffer().append(repModelLocation).append(schemaTypeName).toString(), modelID);
            // A null request means the resource was not found in the global XSD resource set, as
            // the warning reports; loading goes on with the next call.
            if(builtInDatatypesRequest != null) {
                submitIndexingServiceRequest(builtInDatatypesRequest, service);
            } else {
                String msg = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.The_builtInResource__{0}_with_namespace_{1}_was_not_found_in_the_global_xsd_resource_set._1", params); //$NON-NLS-1$
                logWarning(msg);
            }
        } catch(Exception e) {
            // Only the schema file name goes into the error message.
            Object params[] = new Object[]{schemaTypeName};
            String msg = InstallerPlugin.Util.getString("LoadBuiltInDatatypesTask.Unable_to_load_the_built_in_resource_for_the_XMLSchema_2001_standard_schemas_named__{0}._2", params); //$NON-NLS-1$
            logError(e, msg);
            // Rethrowing ends process(), so the loads that follow and the shutdown do not run.
            throw new BrabeLiaException(e, msg);
        }
    }
    
    
    /** 
     * Not implemented, this bare bones task does not need this notification.
     * @param request
     */
    protected void processNotificationOfCompletedModel(MetabaseRepositoryShredderComponentRequest request) {}
    
    /** 
     * Not implemented, this bare bones task does not need this notification.
     * @param modelName
     */
    protected void processNotificationOfInCompletedModel(String modelName) {}
    
}
