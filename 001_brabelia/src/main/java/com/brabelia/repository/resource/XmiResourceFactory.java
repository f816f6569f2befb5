/*
 * Supplies EMF with a factory whose resources are XmiResource instances, so each resource it
 * creates parses through XmiHandler and rewrites object IDs into UUID form. The constructor adds
 * nothing beyond the superclass.
 */
package com.brabelia.repository.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public final class XmiResourceFactory extends XMIResourceFactoryImpl {

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Constructs an instance of this class.
     */
    public XmiResourceFactory() {
        super();
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    /**
     * @see org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl#createResource(URI)
     */
    public Resource createResource( final URI theUri ) {
        // A new resource on each call; the URI is passed through unchanged and nothing is loaded
        // here.
        return new XmiResource(theUri);
    }
}
