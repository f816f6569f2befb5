package com.brabelia.modeler.core;

import com.brabelia.metamodels.core.CorePackage;
import com.brabelia.metamodels.core.ModelAnnotation;
import com.brabelia.metamodels.core.ModelImport;
import com.brabelia.metamodels.core.ModelType;
import com.brabelia.modeler.internal.core.resource.EmfResource;

import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Edits models as a whole.
 */
public class ModelEditor {

    /**
     * Adds to the model's annotation an import of another model, unless it imports that location already. The
     * location is relative to the model where both URIs allow it; the import takes the type in the imported
     * model's annotation, or TYPE for an XML Schema.
     */
    public void addModelImport(EmfResource resource, Resource imported) {
        ModelAnnotation annotation = resource.getModelAnnotation();
        URI uri = imported.getURI();
        // The location is only made relative when the model's URI is hierarchical and absolute.
        // For example, a.xmi importing b.xsd in the same folder stores "b.xsd"; otherwise the full
        // URI is stored.
        String location = (resource.getURI().isHierarchical() && !resource.getURI().isRelative() ? uri.deresolve(resource.getURI()) : uri).toString();
        for (Iterator i = annotation.getModelImports().iterator(); i.hasNext();) {
            // Duplicates are found by exact string match, so the same model written two ways gives
            // two imports.
            if (location.equals(((ModelImport)i.next()).getModelLocation())) {
                return;
            }
        }
        ModelImport modelImport = (ModelImport)EcoreUtil.create(CorePackage.eINSTANCE.getModelImport());
        modelImport.setModelLocation(location);
        // An XML Schema starts as TYPE; an annotation root in the imported model overrides this.
        ModelType type = imported instanceof XSDResourceImpl ? ModelType.TYPE_LITERAL : null;
        for (Iterator i = imported.getContents().iterator(); i.hasNext();) {
            Object root = i.next();
            if (root instanceof ModelAnnotation) {
                ModelAnnotation other = (ModelAnnotation)root;
                // When several annotation roots exist, the last one sets the type.
                type = (ModelType)other.eGet(other.eClass().getEStructuralFeature("modelType")); //$NON-NLS-1$
            }
        }
        // Without a type, the import keeps its default model type.
        if (type != null) {
            modelImport.setModelType(type);
        }
        // The import is added only once it is filled in, so listeners see its location and type.
        annotation.getModelImports().add(modelImport);
    }
}
