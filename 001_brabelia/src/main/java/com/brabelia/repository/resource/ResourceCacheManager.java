package com.brabelia.repository.resource;

import com.brabelia.repository.RepositoryI18n;
import com.brabelia.repository.cache.AbstractCacheManager;
import com.brabelia.repository.cache.ICacheable;
import com.brabelia.repository.core.util.ClassUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Manages a set of Ecore resource objects, or models, that are deemed to be uncacheable.
 */
public final class ResourceCacheManager extends AbstractCacheManager {
    //   ===========================================================================================================================
    //                                                        Constants
    //
    public static final String LOGGER_CONTEXT = ClassUtil.nonPackageQualifiedName(ResourceCacheManager.class);

    //   ===========================================================================================================================
    //                                                     Constructors
    //
    /**
     * Constructor.
     * 
     * @param uncacheableResrcMax the maximum number of uncacheable resources allowed to accumulate before removal of a resource
     *        is required
     */
    public ResourceCacheManager( final int uncacheableResrcMax ) {
        super(LOGGER_CONTEXT, uncacheableResrcMax);
    }

    //   ===========================================================================================================================
    //                                                Protected Methods
    //
    /**
     * {@inheritDoc}
     */
    @Override
    protected Object addCacheable( final Object cacheable ) {
        final CacheableResource resrc = (CacheableResource)cacheable;
        // Keyed by the resource's current URI, so a URI change must go through recache or the
        // entry becomes unreachable.
        return getCache().put(resrc.getURI(), resrc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Map createCache( final int uncacheableMaximum ) {
        // The uncacheable maximum is used only as the starting capacity; the map itself is not
        // limited by it.
        return new HashMap(uncacheableMaximum);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ICacheable findCacheable( final Object request ) {
        return (ICacheable)getCache().get(request);
    }

    /**
     * Recaches the resource with the supplied resource using the supplied URI.
     * 
     * @param resource the resource being recached
     * @param newUri the new URI of the resource
     */
    public synchronized void recache( final Resource resource,
                                      final URI newUri ) {
        final URI oldUri = resource.getURI();
        // A URI with no cached resource makes cachedResrc null and throws on the next line.
        final CacheableResource cachedResrc = (CacheableResource)getCache().remove(oldUri);

        // A mismatch is only logged; the delegate's resource is still re-cached under the new URI.
        if (cachedResrc.getDelegate() != resource) {
            if (getLogger().isErrorEnabled()) {
                getLogger().error(RepositoryI18n.resourcesNotEqual, oldUri);
            }
        }

        resource.setURI(newUri);
        getCache().put(newUri, cachedResrc);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object removeUncacheable( final Object uncacheable ) {
        final CacheableResource resrc = (CacheableResource)uncacheable;
        // The resource is unloaded before its container is looked up, so the container, URI and
        // dependency cleanup still see the same resource.
        resrc.unload();

        final Container ctnr = (Container)resrc.getResourceSet();
        final URI uri = resrc.getURI();

        if (ctnr == null) {
            // Only the built-in Ecore metamodel may be without a container.
            if (!"http://www.eclipse.org/emf/2002/Ecore".equals(uri.toString())) { //$NON-NLS-1$
                if (getLogger().isErrorEnabled()) {
                    getLogger().error(RepositoryI18n.modelNotFoundInContainer, uri);
                }
            }
        } else if (ctnr.getResources().remove(resrc.getDelegate())) {
            if (getLogger().isDebugEnabled()) {
                getLogger().debug(new StringBuffer().append("Unloaded & removed \"").append(uri).append("\" from container.").toString()); //$NON-NLS-1$  //$NON-NLS-2$  
            }
        } else {
            // A resource must exist in the container or we have a problem.
            if (getLogger().isErrorEnabled()) {
                getLogger().error(RepositoryI18n.modelNotFoundInContainer, uri);
            }
        }

        if (ctnr != null) {
            // After removing dependencies, resources left with no dependents become uncacheable,
            // which can feed further cleanup.
            ctnr.removeDependencies(resrc.getURI());
        }

        return getCache().remove(resrc.getURI());
    }
}
