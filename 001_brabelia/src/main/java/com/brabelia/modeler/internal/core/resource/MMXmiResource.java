/*
 * Returns the first ModelAnnotation among an XMI resource's roots, and creates one as the first
 * root when none exists.
 */
package com.brabelia.modeler.internal.core.resource;

import com.brabelia.metamodels.core.CorePackage;
import com.brabelia.metamodels.core.ModelAnnotation;

import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * A model saved as XMI (.xmi), its {@link ModelAnnotation} the first root.
 */
public class MMXmiResource extends XMIResourceImpl implements EmfResource {

    public MMXmiResource(URI uri) {
        super(uri);
    }

    public ModelAnnotation getModelAnnotation() {
        for (Iterator i = getContents().iterator(); i.hasNext();) {
            Object root = i.next();
            if (root instanceof ModelAnnotation) {
                return (ModelAnnotation)root;
            }
        }
        ModelAnnotation annotation = (ModelAnnotation)EcoreUtil.create(CorePackage.eINSTANCE.getModelAnnotation());
        // Index 0 keeps the new annotation first even when other roots exist, so the next call
        // finds it in the scan instead of creating another.
        getContents().add(0, annotation);
        return annotation;
    }
}
