package com.brabelia.metamodels.core;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The annotation of a model: its type, primary metamodel and the models it imports.
 */
public interface ModelAnnotation extends EObject {

    /**
     * The list held by the annotation; changes to it change the annotation.
     */
    EList getModelImports();

    void setModelType(ModelType type);

    void setPrimaryMetamodelUri(String uri);
}
