package com.brabelia.modeler.internal.core.resource;

import com.brabelia.metamodels.core.ModelAnnotation;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * A model resource, described by its {@link ModelAnnotation}.
 */
public interface EmfResource extends Resource {

    /** @return the model's annotation, added as its first root when it has none */
    ModelAnnotation getModelAnnotation();
}
