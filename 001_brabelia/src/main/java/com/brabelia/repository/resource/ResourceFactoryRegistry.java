package com.brabelia.repository.resource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryRegistryImpl;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;

/**
 * EMF resource factory registry whose last-resort lookup is an exact match on the full URI string
 * in a synchronized map, filled by callers through getUriToFactoryMap.
 */
public final class ResourceFactoryRegistry extends ResourceFactoryRegistryImpl {

    public static final Object ECORE_RESOURCE_FACTORY = new EcoreResourceFactory();
    public static final Object XSD_RESOURCE_FACTORY = new XSDResourceFactoryImpl();

    ////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////

    /**
     * A map where the key is a URI of type <code>String</code> and a value is a resource factory of type <code>Resource.Factory</code>.
     * This map is used to get an associated resource factory for a particular URI.
     */
    private Map uriToFactoryMap;

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    /**
     * Constructs an instance of this class.
     */
    public ResourceFactoryRegistry() {
        super();
        this.uriToFactoryMap = Collections.synchronizedMap(new HashMap());
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    /**
     * @see org.eclipse.emf.ecore.resource.impl.ResourceFactoryRegistryImpl#delegatedGetFactory(URI)
     */
    protected Resource.Factory delegatedGetFactory(URI uri) {
        // Keyed by the full URI text, so a URI differing only in fragment or query finds nothing
        // and yields null.
        return (Resource.Factory) this.uriToFactoryMap.get(uri.toString());
    }

    ////////////////////////////////////////////////////////////////////
    // Accessor methods
    ////////////////////////////////////////////////////////////////////

    /**
     * Returns the map of registered factories.
     * @return the map of registered factories.
     */
    public Map getUriToFactoryMap() {
        // Returns the live synchronized map, so changes made through it affect lookups at once;
        // iterating it still needs the caller to lock it.
        return this.uriToFactoryMap;
    }

}
