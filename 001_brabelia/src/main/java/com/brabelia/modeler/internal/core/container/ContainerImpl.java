package com.brabelia.modeler.internal.core.container;

import com.brabelia.modeler.internal.core.resource.MMXmiResource;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;

/**
 * The container of the models that the modeler works on: a resource set that makes .xmi models as
 * {@link MMXmiResource}s, .xsd models as XML Schema resources and all others (e.g. .ecore metamodels) as XMI.
 */
public class ContainerImpl extends ResourceSetImpl {

    public ContainerImpl() {
        // The resource set's own registry: entries put here override the global one for this
        // container only.
        Map factories = getResourceFactoryRegistry().getExtensionToFactoryMap();
        // .xmi files load as MMXmiResource.
        factories.put("xmi", new ResourceFactoryImpl() { //$NON-NLS-1$
            @Override
            public Resource createResource(URI uri) {
                return new MMXmiResource(uri);
            }
        });
        factories.put("xsd", new XSDResourceFactoryImpl()); //$NON-NLS-1$
        // The default extension catches every other extension, such as .ecore.
        factories.put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
    }
}
