package com.brabelia.modeler.core.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds the other resources (models) that the objects of a model refer to, i.e. the models it must import.
 */
public final class ExternalResourceImportsHelper {

    private ExternalResourceImportsHelper() {
    }

    /**
     * @param resourceSet the resource set that resolves references to not yet loaded models; null for the
     *        resource's own
     * @param resource the model
     * @return the referenced resources other than the model, in the order first referenced; a reference that cannot
     *         be resolved adds none
     */
    public static Collection findExternalResourceReferences(ResourceSet resourceSet, Resource resource) {
        // The resource must not be null. Its own resource set is used when none is given.
        ResourceSet context = resourceSet != null ? resourceSet : resource.getResourceSet();
        // The set drops repeated resources and keeps the order of first reference.
        Collection result = new LinkedHashSet();
        // Visits every object of the model, not only the roots.
        for (TreeIterator i = resource.getAllContents(); i.hasNext();) {
            for (Iterator r = ((EObject)i.next()).eCrossReferences().iterator(); r.hasNext();) {
                // A proxy that cannot be resolved stays a proxy with no resource, so the check
                // below skips it.
                EObject target = EcoreUtil.resolve((EObject)r.next(), context);
                // References within the model itself are not imports.
                if (target.eResource() != null && target.eResource() != resource) {
                    result.add(target.eResource());
                }
            }
        }
        return result;
    }
}
