package com.brabelia.repository.resource;

import com.brabelia.repository.util.RepositoryUtil;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.SAXXMIHandler;

/**
 * Encapsulates the logic for handling Ecore proxies.
 */
public final class EcoreHandler extends SAXXMIHandler {
    //   ===========================================================================================================================
    //                                                     Constructors
    //
    /**
     * @see org.eclipse.emf.ecore.xmi.impl.SAXXMIHandler#SAXXMIHandler(org.eclipse.emf.ecore.xmi.XMLResource, XMLHelper, Map)
     */
    public EcoreHandler( final XMLResource resource,
                         final XMLHelper helper,
                         final Map options ) {
        super(resource, helper, options);
    }

    //   ===========================================================================================================================
    //                                                        Methods
    //
    /**
     * Determines if any dependencies need to be registered on this resource.
     * 
     * @see org.eclipse.emf.ecore.xmi.impl.XMLHandler#handleProxy(org.eclipse.emf.ecore.InternalEObject, java.lang.String)
     */
    @Override
    protected void handleProxy( final InternalEObject proxy,
                                String uriLiteral ) {

        // Resolve relative URIs against this resource's URI and normalize them before registering the dependency.
        URI uri = URI.createURI(uriLiteral);

        // Only authority-less references are resolved against this resource, so a reference like
        // "#//X" becomes an absolute URI.
        if (!uri.hasAuthority()) {
            uri = uri.resolve(xmlResource.getURI());
        }

        // Normalizing here gives the same dependency-map key that Container.getResource uses.
        uri = resourceSet.getURIConverter().normalize(uri);
        uriLiteral = uri.toString();
        // The fragment is kept in uriLiteral for the proxy itself but removed for the dependency,
        // which is per resource.
        uri = uri.trimFragment();

        // Built-in metamodels are never registered as dependencies, matching getResource, which
        // never tracks them.
        if (!RepositoryUtil.isBuiltInMetamodel(uri.toString())) {
            ((Container)resourceSet).addResourceDependency(resourceURI, helper.resolve(uri, resourceURI));
        }

        // The super is passed the already normalized URI.
        super.handleProxy(proxy, uriLiteral);
    }
}
