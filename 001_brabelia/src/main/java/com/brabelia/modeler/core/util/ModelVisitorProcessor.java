package com.brabelia.modeler.core.util;

import com.brabelia.modeler.core.ModelerCoreException;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Walks a resource with a {@link ModelVisitor}: the resource first, then its objects in containment order. The
 * children of a resource or object are visited only when the visitor returns true for it.
 */
public class ModelVisitorProcessor {

    private final ModelVisitor visitor;

    public ModelVisitorProcessor(ModelVisitor visitor) {
        this.visitor = visitor;
    }

    /**
     * @param depth 0 visits the resource only, 1 also its root objects, 2 (or more) every object
     */
    public void walk(Resource resource, int depth) throws ModelerCoreException {
        // The resource is always visited, even at depth 0. A false return skips everything under
        // it. A negative depth acts as 0.
        if (visitor.visit(resource) && depth > 0) {
            // The contents are copied so a visitor may add or remove roots without breaking the
            // iteration.
            for (Iterator i = new ArrayList(resource.getContents()).iterator(); i.hasNext();) {
                // At depth 1 only the roots are visited; deeper depths walk the whole tree.
                walk((EObject)i.next(), depth > 1);
            }
        }
    }

    private void walk(EObject object, boolean deep) throws ModelerCoreException {
        if (visitor.visit(object) && deep) {
            // Copied for the same reason as the roots.
            for (Iterator i = new ArrayList(object.eContents()).iterator(); i.hasNext();) {
                walk((EObject)i.next(), true);
            }
        }
    }
}
