package com.brabelia.modeler.core;

import com.brabelia.modeler.core.types.DatatypeManager;
import com.brabelia.modeler.internal.core.container.ContainerImpl;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Entry point to the modeling services.
 */
public class ModelerCore {

    /**
     * One manager for all models; see getDatatypeManager.
     */
    private static final DatatypeManager DATATYPE_MANAGER = new DatatypeManager();

    private static final ModelEditor MODEL_EDITOR = new ModelEditor();

    /**
     * Read and written only inside the synchronized getter.
     */
    private static ResourceSet modelContainer;

    /**
     * The datatype manager for the object's model. One manager serves every model, so neither the object
     * nor the flag (whether the built-in manager may be returned) changes the result.
     */
    public static DatatypeManager getDatatypeManager(EObject object, boolean returnBuiltInIfNotFound) {
        return DATATYPE_MANAGER;
    }

    /**
     * The container (a {@link ContainerImpl}) that holds the models being worked on; made on first use.
     */
    public static synchronized ResourceSet getModelContainer() {
        // The lock makes concurrent first calls share one container.
        if (modelContainer == null) {
            modelContainer = new ContainerImpl();
        }
        return modelContainer;
    }

    public static ModelEditor getModelEditor() {
        return MODEL_EDITOR;
    }
}
