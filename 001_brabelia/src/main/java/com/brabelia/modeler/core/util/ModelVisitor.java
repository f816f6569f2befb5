package com.brabelia.modeler.core.util;

import com.brabelia.modeler.core.ModelerCoreException;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Visits the resources and objects of a model; each visit returns whether the children are visited too.
 */
public interface ModelVisitor {

    /**
     * Return true to visit the object's contents. A thrown exception ends the whole walk.
     */
    boolean visit(EObject object) throws ModelerCoreException;

    /**
     * Return true to go on to the resource's root objects.
     */
    boolean visit(Resource resource) throws ModelerCoreException;
}
