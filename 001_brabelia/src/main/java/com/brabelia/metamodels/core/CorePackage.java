package com.brabelia.metamodels.core;

import com.brabelia.metamodels.core.impl.CorePackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The Core metamodel: the model annotation of every model and its model imports.
 */
public interface CorePackage extends EPackage {

    /**
     * Loading this interface runs CorePackageImpl.init, which reuses a package already registered
     * under the Core namespace.
     */
    CorePackage eINSTANCE = (CorePackage)CorePackageImpl.init();

    /** @return the ModelAnnotation class (modelType, primaryMetamodelUri, modelImports) */
    EClass getModelAnnotation();

    /** @return the ModelImport class (modelLocation, modelType) */
    EClass getModelImport();
}
