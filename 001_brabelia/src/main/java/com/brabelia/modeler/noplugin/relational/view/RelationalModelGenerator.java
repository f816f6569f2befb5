package com.brabelia.modeler.noplugin.relational.view;

import com.brabelia.metamodels.core.ModelAnnotation;
import com.brabelia.metamodels.core.ModelImport;
import com.brabelia.metamodels.core.ModelType;
import com.brabelia.modeler.core.ModelerCore;
import com.brabelia.modeler.core.util.ExternalResourceImportsHelper;
import com.brabelia.modeler.core.validation.rules.StringNameValidator;
import com.brabelia.modeler.internal.core.container.ContainerImpl;
import com.brabelia.modeler.internal.core.resource.EmfResource;
import com.brabelia.modeler.internal.core.resource.MMXmiResource;
import com.brabelia.modeler.noplugin.relational.RelationalModelDataProcessor;
import com.brabelia.modeler.noplugin.relational.RelationalModelerHelper;
import com.brabelia.modeler.noplugin.relational.TransformationDataProcessor;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/** 
 * <code>RelationalModelGenerator</code> provides some functions to simplifies the procedure to create a models (views) 
 * which includes Physical Relational Tables, and Transformations.
 * All general constraints can be specified in this class.
 */
public class RelationalModelGenerator {

	//===============================================================================================================================
    // Variables
    private static final String XSD_FILE = "/XMLSchema.xsd"; //$NON-NLS-1$
    
    /** ContainerImpl instance for resources. */
    private ContainerImpl ctnr;
    
    /** Location of the model store. */
    private String modelDirectory = ""; //$NON-NLS-1$
    
    //===============================================================================================================================
    // Contructors
    
    /**
     * Construct an instance of RelationalModelGenerator.
     * @throws Exception if exception happens during the initialization.
     */
    public RelationalModelGenerator() throws Exception {
    	// Setup must run before the model container is fetched.
    	RelationalModelerHelper.oneTimeSetup();
        this.ctnr = (ContainerImpl)ModelerCore.getModelContainer();
    }
    
    //===============================================================================================================================
    // Model Generation API Methods
    
    /**
     * Generate a view model using the specified data objects.
     * @param modelName model name.
     * @param views list of TableData/ProcedureObjectData objects to generate view objects.
     * @return the generated view model resource.
     * @throws Exception if any exception happens during the creation. This usually includes Exceptions of EmfException.
     */
    public Resource generateViewModel(String modelName, List views) throws Exception {
        // Nothing is created or saved for a null or empty list, and null is returned.
        if (views == null || views.isEmpty()) {
            return null;
        }
        
        Resource modelResource = createViewResource(modelName);
        createView(modelResource, views);
        modelResource.save(new HashMap());
        
        return modelResource;
    }
    
    /**
     * Add constraints generated from <code>keys</code> into an existing model.
     * @param modelResource the model resource to add constraints to.
     * @param keys list of KeyData objects to create constraints.
     * @throws Exception if any exceptions during the creation of the constraints.
     */
    public void addConstraints(Resource modelResource, List keys) throws Exception {
        createRelationalModelObjects(modelResource, keys);
        // Saves after every call, so each batch of keys is written on its own.
        modelResource.save(new HashMap());
    }
    
    /**
     * Precondition: the resource must be an MMXmiResource, or the casts throw ClassCastException.
     */
    public void addMissingImports(Resource resource) throws Exception {
        Iterator iter = ExternalResourceImportsHelper.findExternalResourceReferences(null, resource).iterator();
        while (iter.hasNext()) {
            ModelerCore.getModelEditor().addModelImport((MMXmiResource)resource, (Resource)iter.next());
        }
        
        // Second pass over all imports, including ones just added. Any location ending in
        // "/XMLSchema.xsd" is repointed to the XML Schema namespace URI and marked as a type model.
        iter = ((MMXmiResource)resource).getModelAnnotation().getModelImports().iterator();
        while (iter.hasNext()) {
            ModelImport modelImport = (ModelImport)iter.next();
            String location = modelImport.getModelLocation();
            if (location.endsWith(XSD_FILE)) {
                modelImport.setModelLocation("http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
                modelImport.setModelType(ModelType.TYPE_LITERAL);
            }
        }
    }
    
    /**
     * Create views in an existing Model resource.
     * @param modelResource an existing Resource object where the objects will be create in.
     * @param dataObjects a list of Objects (ProcedureObjectData/TableData) for creating objects.
     * @throws Exception if any execptions happen during the creation.
     */
    public void createView(Resource modelResource, Collection dataObjects) throws Exception {
        TransformationDataProcessor processor = new TransformationDataProcessor(modelResource);
        processor.generateModelObjects(dataObjects);
        // Imports are computed after the objects exist, since only then do their external
        // references exist.
        addMissingImports(modelResource);
    }
    
    /**
     * Create new EMF Model Objects in an existing Resource.
     * @param modelResource an existing Resource object where the objects will be create in.
     * @param dataObjects a list of Data Objects for creating objects.
     * @throws Exception if any execptions happen during the creation.
     */
    public void createRelationalModelObjects(Resource modelResource, Collection dataObjects) throws Exception {
        RelationalModelDataProcessor processor = new RelationalModelDataProcessor(modelResource);
        processor.generateModelObjects(dataObjects, true, null, 255);
    }
    
    /**
     * Create relational views and transformations generated from <code>dataObjects</code>.
     * @param modelResource the model resource to add the objects to.
     * @param dataObjects list of data objects to generate model objects.
     * @throws Exception if any exceptions during the creation.
     */
    public void createVirtualTablesAndTransformations(Resource modelResource, Collection dataObjects) throws Exception {
        // Unlike createView, this adds no model imports and does not save.
        TransformationDataProcessor processor = new TransformationDataProcessor(modelResource);
        processor.generateModelObjects(dataObjects);
    }

    /**
     * Create a virtual relational model resource.
     * @param modelName The name of the model resource.
     * @return the created resource.
     * @throws Exception if the resource cannot be created.
     */
    public Resource createViewResource(String modelName) throws Exception {
        return createResource(modelName, ModelType.VIRTUAL_LITERAL, "http://www.brabelia.com/metamodels/Relational"); //$NON-NLS-1$
    }

    /**
     * @param modelName The name of the model resource.
     * @param type The model type.
     * @param mmURI The primary mode metamodel uri.
     * @return the created resource.
     * @throws Exception if the resource cannot be created.
     */
    public Resource createResource(String modelName, ModelType type, String mmURI) throws Exception {
        URI uri = createResourceUri(modelName);
        // The container must return an EmfResource for the annotation to be set.
        EmfResource resrc = (EmfResource)this.ctnr.createResource(uri);
        ModelAnnotation annotation = resrc.getModelAnnotation();
        annotation.setModelType(type);
        annotation.setPrimaryMetamodelUri(mmURI);
        return resrc;
    }
    
    public Resource loadResource(String path) throws Exception {
        return RelationalModelerHelper.helpLoadResource(this.ctnr, new File(path).getAbsolutePath());
    }
    
    /**
     * Sets the location for the resource (xmi file)
     * @param modelDirectory The directory location for the resources
     */
    public void setModelDirectory(String modelDirectory) {
        // A null directory is ignored and the previous value kept.
        if (modelDirectory != null) {
            this.modelDirectory = modelDirectory;
        }
    }


    //===============================================================================================================================
    // Helper Methods

    /**
     * Creates a valid resource URI in the model directory using the name of the model.
     * @param name Name of model.
     * @return the file URI of the resource.
     */
    private URI createResourceUri(String name) {
        // A null result keeps the name as given.
        String validName = new StringNameValidator().createValidName(name);
        if (validName != null) {
            name = validName;
        }
        // For example, "Books" becomes "Books.xmi". A name already ending in ".xmi" is not
        // extended.
        if (!name.endsWith(".xmi")) {
        	name = new StringBuffer().append(name).append(".xmi").toString();    
        }
        return URI.createFileURI(new File(this.modelDirectory, name).getAbsolutePath());
    }
    
}
