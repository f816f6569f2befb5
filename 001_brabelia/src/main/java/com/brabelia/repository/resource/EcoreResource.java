package com.brabelia.repository.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.emf.ecore.xmi.impl.SAXWrapper;
import org.eclipse.emf.ecore.xmi.impl.XMILoadImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An Ecore resource.
 */
public class EcoreResource extends XMIResourceImpl {
    //   ===========================================================================================================================
    //                                                     Constructors
    //
    /**
     * @see org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl#XMIResourceImpl(URI)
     */
    public EcoreResource( final URI uri ) {
        super(uri);
    }

    //   ===========================================================================================================================
    //                                                      Methods
    //
    /**
     * Overridden from the super so a specialized XML load will be provided. This is useful for Ecore loading because special
     * handling must be provided so cross-resource links (that is, proxies) being found are tracked by the resource. This is
     * necessary to provide auto-magic re-shredding when a dependent resource is deleted, for example.
     */
    @Override
    protected XMLLoad createXMLLoad() {
        // The helper is created once per load, and the handler is wrapped so SAX events reach
        // EcoreHandler.
        return new XMILoadImpl(createXMLHelper()) {
            @Override
            protected DefaultHandler makeDefaultHandler() {
                // Every proxy met while parsing is passed through EcoreHandler.handleProxy, which
                // records the dependency.
                return new SAXWrapper(new EcoreHandler(resource, helper, options));
            }
        };
    }
}
