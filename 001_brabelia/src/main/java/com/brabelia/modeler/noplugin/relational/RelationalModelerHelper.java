package com.brabelia.modeler.noplugin.relational;

import com.brabelia.metamodels.core.CorePackage;
import com.brabelia.metamodels.relational.impl.RelationalPackageImpl;
import com.brabelia.modeler.internal.core.container.ContainerImpl;

import java.io.File;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;

/**
 * Sets up and loads the models that relational models are generated with, outside of a modeler workbench.
 */
public final class RelationalModelerHelper {

    /** Namespace by which models refer to the built-in datatypes. */
    private static final String BUILT_IN_DATATYPES_URI = "http://www.brabelia.com/metamodels/SimpleDatatypes-instance"; //$NON-NLS-1$

    /**
     * Looked up in BUILTIN_TYPES_DIRECTORY. A relative directory resolves against the working
     * directory when setup runs.
     */
    private static final String BUILT_IN_DATATYPES_FILE = "builtInDataTypes.xsd"; //$NON-NLS-1$

    /** The folder that holds the built-in datatypes model; read by {@link #oneTimeSetup()}. */
    public static String BUILTIN_TYPES_DIRECTORY = "models"; //$NON-NLS-1$

    /**
     * Read and written only under the class lock of oneTimeSetup.
     */
    private static boolean setUp;

    private RelationalModelerHelper() {
    }

    /**
     * Registers, once, the metamodels that relational view models use (Core, Relational and Transformation) and
     * maps the built-in datatypes namespace to the built-in datatypes model in {@link #BUILTIN_TYPES_DIRECTORY}.
     */
    public static synchronized void oneTimeSetup() {
        if (setUp) {
            return;
        }
        // Each call makes its package available and registered before models that use it are
        // loaded. The result of getName() is unused.
        RelationalPackageImpl.init();
        CorePackage.eINSTANCE.getName();
        TransformationDataProcessor.getTransformationPackage();
        // URI_MAP is global, so this mapping applies to every resource set. Changing
        // BUILTIN_TYPES_DIRECTORY after setup has no effect.
        URIConverter.URI_MAP.put(URI.createURI(BUILT_IN_DATATYPES_URI),
                                 URI.createFileURI(new File(BUILTIN_TYPES_DIRECTORY, BUILT_IN_DATATYPES_FILE).getAbsolutePath()));
        setUp = true;
    }

    /**
     * Loads the model file at the absolute path into the container, or returns it when loaded already.
     */
    public static Resource helpLoadResource(ContainerImpl container, String path) {
        // createFileURI takes a file system path, not a URI string.
        return container.getResource(URI.createFileURI(path), true);
    }
}
