package com.brabelia.metamodels.core;

import org.eclipse.emf.ecore.EObject;

/**
 * A model imported by a model: its location and type.
 */
public interface ModelImport extends EObject {

    /**
     * Null until set; the feature has no default.
     */
    String getModelLocation();

    void setModelLocation(String location);

    void setModelType(ModelType type);
}
