package com.brabelia.repository.resource;

import com.brabelia.repository.cache.Cacheable;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A resource of the container as an entry of the resource cache; the cache key is its URI.
 */
public final class CacheableResource extends Cacheable {

    private final Resource delegate;

    public CacheableResource(final Resource delegate) {
        this.delegate = delegate;
    }

    public Resource getDelegate() {
        return delegate;
    }

    public URI getURI() {
        // Read from the delegate on each call, not kept, so it follows any later change to the
        // resource's URI.
        return delegate.getURI();
    }

    public ResourceSet getResourceSet() {
        return delegate.getResourceSet();
    }

    public void unload() {
        // Unloads the EMF resource itself, so every holder of the delegate sees it emptied.
        delegate.unload();
    }
}
