/*
 * Creates each resource as an EcoreResource, whose loads run through EcoreHandler so proxy
 * references to other resources get recorded as container dependencies, and sets UTF-8 encoding
 * and default save formatting on it.
 */
package com.brabelia.repository.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * Creates an <code>EcoreResource</code> instance for building Ecore resources.
 */
public final class EcoreResourceFactory extends EcoreResourceFactoryImpl {
    /**
     * @see org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl#createResource(org.eclipse.emf.common.util.URI)
     */
    @Override
    public Resource createResource( final URI uri ) {
        final XMLResourceImpl result = new EcoreResource(uri);
        result.setEncoding("UTF-8"); //$NON-NLS-1$
        // These defaults only shape later saves; loading ignores them.
        result.getDefaultSaveOptions().put("USE_ENCODED_ATTRIBUTE_STYLE", Boolean.TRUE); //$NON-NLS-1$
        result.getDefaultSaveOptions().put("LINE_WIDTH", new Integer(80)); //$NON-NLS-1$
        return result;
    }
}
