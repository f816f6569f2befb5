package com.brabelia.repository.resource;

import com.brabelia.core.id.IDGenerator;
import com.brabelia.repository.Repository;
import com.brabelia.repository.RepositoryI18n;
import com.brabelia.repository.core.util.ClassUtil;
import com.brabelia.repository.log.Logger;
import com.brabelia.repository.store.ModelRecord;
import com.brabelia.repository.store.ResourceRecord;
import com.brabelia.repository.util.PropertiesUtil;
import com.brabelia.repository.util.RepositoryUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.BasicEObjectImpl;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.resource.impl.URIConverterImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLParserPoolImpl;

/**
 * A central repository of Ecore resources, or models.
 */
public final class Container extends ResourceSetImpl {
    //   ===========================================================================================================================
    //                                                       Constants
    //
    public static final int DEFAULT_UNCACHEABLE_RESOURCE_MAXIMUM = 12;
    /**
     * Used as the context for both the logger and the repository, so log output from both is
     * grouped under the simple class name.
     */
    public static final String LOGGER_CONTEXT = ClassUtil.nonPackageQualifiedName(Container.class);
    /**
     * This key is never read here; start() reads "shredder.uncacheableRecordMaximum" instead, so
     * only that property changes the cache limit.
     */
    public static final String UNCACHEABLE_RESOURCE_MAXIMUM = "shredder.uncacheableResourceMaximum";

    //   ===========================================================================================================================
    //                                                      Fields
    //
    private final Logger logger;
    private final Repository repository;
    private ResourceCacheManager resrcCacheManager;
    /**
     * Holds URI prefixes, not whole URIs; a URI is rejected when its text without the fragment
     * starts with any entry.
     */
    private Set unsupportedUris;
    /**
     * Contains the dependency graph expressed as a map. A key is a URI to an Ecore resource. The map value is a set of URIs to
     * Ecore resources that are dependent on the key URI resource. All URIs are normalized before used in the map.
     **/
    private Map dependencies;
    /**
     * Maps a thread to a resource that is being shredded in that thread. We will assume there is only one URI per thread.
     **/
    private transient Map shreddingResrcs;

    //   ===========================================================================================================================
    //                                                     Constructors
    //
    public Container() {
        // The cache manager is created only in start(), so createResource, getResource,
        // deleteModel and shutdown must not be called before start().
        super();
        logger = new Logger(LOGGER_CONTEXT);
        repository = new Repository(LOGGER_CONTEXT);
        unsupportedUris = new HashSet(5);
        dependencies = new HashMap();
        shreddingResrcs = new HashMap();
        // Create a factory that will produce resource type objects specific to this container.
        setResourceFactoryRegistry(new ResourceFactoryRegistry());
        // This container will produce resources of type .ecore which will take care of tracking resource-to-resource
        // dependencies.
        Map extMap = getResourceFactoryRegistry().getExtensionToFactoryMap();
        // Mapping "ecore" to the dependency-tracking factory is what lets proxies found during
        // load become entries in the dependency map.
        extMap.put("ecore", ResourceFactoryRegistry.ECORE_RESOURCE_FACTORY);
        extMap.put("xmi", new XmiResourceFactory());
        extMap.put("xsd", ResourceFactoryRegistry.XSD_RESOURCE_FACTORY);
        // This container will produce resources with these XML loader options.
        getLoadOptions().put("RECORD_UNKNOWN_FEATURE", Boolean.TRUE);
        // One parser pool is shared by every load from this container, so parsers are reused
        // across resources instead of built per load.
        getLoadOptions().put("USE_PARSER_POOL", new XMLParserPoolImpl());
        // Model files come from users, so their external entities and DTDs are not read.
        Map parserFeatures = new HashMap();
        parserFeatures.put("http://xml.org/sax/features/external-general-entities", Boolean.FALSE); //$NON-NLS-1$
        parserFeatures.put("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE); //$NON-NLS-1$
        parserFeatures.put("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE); //$NON-NLS-1$
        getLoadOptions().put("PARSER_FEATURES", parserFeatures);
        setURIConverter(new URIConverterImpl() {
            @Override
            public URI normalize(URI uri) {
                // A URI already in the conversion map, a file URI, or one that already has an
                // authority is left unchanged.
                if (!getURIMap().containsKey(uri) && !uri.isFile() && ((uri.authority() == null) || (uri.authority().length() == 0))) {
                    uri = URI.createHierarchicalURI(uri.scheme(), "www.modelvendor.example", uri.device(), uri.segments(), //$NON-NLS-1$
                                                    uri.query(), uri.fragment());
                }
                return super.normalize(uri);
            }

        });
    }

    //   ===========================================================================================================================
    //                                                      Methods
    //
    /**
     * Maps a dependency between two resources. For example, if an Ecore resource points to another Ecore resource, then an entry
     * should be made indicating there is a dependency between the referenced Ecore resource and the Ecore resource (the
     * "dependent").
     * 
     * @param dependentUri the URI defining the dependent resource (required)
     * @param dependencyUri the URI defining the dependency that points to the other
     **/
    public void addResourceDependency( final URI dependentUri,
                                       final URI dependencyUri ) {

        // The map is keyed by the referenced resource, so the dependent is stored in the set under
        // the dependency's URI rather than the reverse.
        Set uris = (Set)dependencies.get(dependencyUri);

        if (uris == null) {
            uris = new HashSet();
            dependencies.put(dependencyUri, uris);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("addResourceDependency:dependentUri=").append(dependentUri).append(", dependencyUri").append(dependencyUri).toString()); //$NON-NLS-1$  //$NON-NLS-2$
        }

        // Sets hold each dependent once, so registering the same reference twice is harmless.
        uris.add(dependentUri);
    }

    /**
     * @see org.eclipse.emf.ecore.resource.ResourceSet#createResource(URI)
     */
    @Override
    public Resource createResource( final URI uri ) {
        // The super call both creates the resource and adds it to getResources(); caching it
        // afterwards keeps the container and the cache in step.
        final Resource resrc = super.createResource(uri);

        if (resrc == null) {
            if (logger.isWarningEnabled()) {
                logger.warning(RepositoryI18n.unableToCreateModel, uri);
            }
            return null;
        }

        final CacheableResource cacheableResrc = new CacheableResource(resrc);
        // Every resource created here is cached under its URI; a resource with the same URI
        // replaces the earlier cache entry.
        resrcCacheManager.cache(cacheableResrc);
        // The plain resource is returned, not the wrapper, so callers see an ordinary EMF resource
        // while the cache tracks the wrapper.
        return cacheableResrc.getDelegate();
    }

    /**
     * Removes the resource with the supplied URI from this container along with dependency references. It is assumed that the
     * supplied URI (which must NOT be a proxy) will never change if used properly to create new resources.
     * 
     * @param uri the URI of the resource being deleted (required)
     */
    public void deleteModel( final URI uri ) {
        // If the URI is not cached, findCacheable returns null and that null is passed to uncache.
        resrcCacheManager.uncache(resrcCacheManager.findCacheable(uri));
    }

    /**
     * @see org.eclipse.emf.ecore.resource.ResourceSet#getAdapterFactories()
     */
    @Override
    public EList getAdapterFactories() {
        return super.getAdapterFactories();
    }

    /**
     * @see org.eclipse.emf.ecore.resource.ResourceSet#getEObject(URI,boolean)
     */
    @Override
    public EObject getEObject( final URI uri,
                               final boolean loadOnDemand ) {
        return super.getEObject(uri, loadOnDemand);
    }

    /**
     * @see org.eclipse.emf.ecore.resource.ResourceSet#getPackageRegistry()
     */
    @Override
    public EPackage.Registry getPackageRegistry() {
        if (packageRegistry == null) {
            // The global registry is only the fallback delegate; packages registered in
            // getResource go into this local registry.
            packageRegistry = new EPackageRegistryImpl(EPackage.Registry.INSTANCE) {
                @Override
                public EPackage getEPackage( final String nsURI ) {
                    // Lookups for namespaces that are neither built-in metamodels nor registered
                    // locally return null, so only locally registered packages or built-ins can be found.
                    if (RepositoryUtil.isBuiltInMetamodel(nsURI) || containsKey(nsURI)) {
                        return super.getEPackage(nsURI);
                    }

                    return null;
                }
            };
        }

        return packageRegistry;
    }

    /**
     * @see org.eclipse.emf.ecore.resource.ResourceSet#getResource(URI,boolean)
     */
    @Override
    public Resource getResource( URI uri,
                                 final boolean loadOnDemand ) {
        // All resources should be normalized before searching.
        uri = getURIConverter().normalize(uri);

        // The check runs on the normalized URI, so prefixes in the ignored-URI property must match
        // normalized text.
        if (!isUriSupported(uri)) {
            // Returning null here instead of calling super will do two things
            // 1) Prevent the creation of the resource.
            // 2) Prevent mapping a dependency between two resources - no need to clean up.
            return null;
        }

        String uriText = uri.toString();

        // The XML Schema namespace is redirected to the XSD metamodel namespace, so it is served
        // as a built-in metamodel in the next step.
        if ("http://www.w3.org/2001/XMLSchema".equals(uriText)) { //$NON-NLS-1$
            uri = URI.createURI("http://www.eclipse.org/xsd/2002/XSD"); //$NON-NLS-1$
            uriText = uri.toString();
        }

        // Built-in metamodels skip dependency tracking and the repository lookup entirely.
        if (RepositoryUtil.isBuiltInMetamodel(uriText)) {
            // This is done so built-in Ecore resource types will not get converted to plugin URIs.
            return super.getResource(uri, loadOnDemand);
        }

        // Model files are never loaded or tracked here; every URI that reaches the code below is a
        // metamodel.
        final boolean isMetamodel = !RepositoryUtil.isModelFile(uri.toString());

        if (!isMetamodel) {
            // Only metamodels are loaded through this container.
            return null;
        }

        // Creating the key before loading matters: hasDependencies and modelShredded treat any
        // present key as "has dependents", even with an empty set.
        Set uris = (Set)dependencies.get(uri);

        if (uris == null) {
            // Every new resource search request first creates empty set in dependency map so any modifications
            // made by the loader to the target resource are tracked in the dependency map.
            uris = new HashSet();

            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("getResource(URI=").append(uri).append("):adding URI as key to dependencies map").toString()); //$NON-NLS-1$ //$NON-NLS-2$
            }

            dependencies.put(uri, uris);
        }

        // With no model being shredded on this thread, this is null, and null is added to the set
        // as a dependent.
        final Object shreddingUri = shreddingResrcs.get(Thread.currentThread());

        if (uris.add(shreddingUri)) {
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("Added dependency from \"").append(shreddingUri).append("\" to \"").append(uriText).append("\".").toString()); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
            }
        }

        // Always true at this point, because non-metamodels returned earlier.
        if (isMetamodel) {
            final ResourceFactoryRegistry registry = (ResourceFactoryRegistry)getResourceFactoryRegistry();
            // Registers the factory by URI text so that createResource below builds a
            // dependency-tracking resource for this URI.
            registry.getUriToFactoryMap().put(uriText, ResourceFactoryRegistry.ECORE_RESOURCE_FACTORY);
        }

        // The lookup uses the normalized URI, which is the same key createResource caches under.
        CacheableResource cacheableResrc = (CacheableResource)resrcCacheManager.findCacheable(uri);

        if (cacheableResrc != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("Model \"").append(uriText).append("\" found in cache.").toString()); //$NON-NLS-1$  //$NON-NLS-2$
            }

            // Asking for a resource again takes it off the removable list, so the excess-cleanup
            // will not unload it while it is in use.
            if (cacheableResrc.isUncacheable()) {
                cacheableResrc.setUncacheable(false);
            }

            return cacheableResrc.getDelegate();
        }

        try {
            final ModelRecord modelRequest = ModelRecord.createModelRequest(uri);

            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("Searching for model \"").append(uriText).append("\" using model request: ").append(modelRequest).toString()); //$NON-NLS-1$  //$NON-NLS-2$
            }

            // Two lookups are made: the model record gives the model ID, and that ID finds the
            // resource record holding the content.
            final ModelRecord modelRec = (ModelRecord)repository.find(modelRequest);
            ResourceRecord resrcRec = null;
            boolean isXsd = false;

            if (modelRec != null) {
                isXsd = RepositoryUtil.isXsdFile(modelRec.getName());

                if (isXsd) {
                    final ResourceFactoryRegistry registry = (ResourceFactoryRegistry)getResourceFactoryRegistry();
                    // Overwrites the Ecore factory set above, so an XSD model is parsed by the XSD
                    // factory instead.
                    registry.getUriToFactoryMap().put(uriText, ResourceFactoryRegistry.XSD_RESOURCE_FACTORY);
                }

                final ResourceRecord resrcRequest = new ResourceRecord();
                resrcRequest.setModelId(modelRec.getModelId());
                resrcRec = (ResourceRecord)repository.find(resrcRequest);
            }

            if (resrcRec == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer().append("Model \"").append(uriText).append("\" not found.").toString()); //$NON-NLS-1$  //$NON-NLS-2$
                }
                return null;
            }

            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("Loading model \"").append(uriText).append("\".").toString()); //$NON-NLS-1$  //$NON-NLS-2$
            }

            // The resource is created and cached before loading; a failed load removes it from
            // the container again.
            final Resource resrc = createResource(uri);
            final InputStream in = resrcRec.getContent();

            try {
                // Loading can call back into getResource for referenced resources, with the same
                // thread's shredding URI.
                resrc.load(new BufferedInputStream(in), getLoadOptions());

                if (isMetamodel || isXsd) {
                    for (final Iterator iter = resrc.getContents().iterator(); iter.hasNext();) {
                        final Object obj = iter.next();

                        if (obj instanceof EPackage) {
                            final String namespace = ((EPackage)obj).getNsURI();
                            // Registering each loaded package's namespace lets later lookups find
                            // it through the local package registry.
                            getPackageRegistry().put(namespace, obj);

                            if (logger.isDebugEnabled()) {
                                logger.debug(new StringBuffer().append("Registered package \"").append(namespace).append("\".").toString()); //$NON-NLS-1$  //$NON-NLS-2$
                            }
                        }
                    }
                }

                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer().append("Model \"").append(uriText).append("\" loaded.").toString()); //$NON-NLS-1$  //$NON-NLS-2$
                }

                return resrc;
            } catch (final Exception loadErr) {
                deleteModel(uri);
                getResources().remove(resrc);
                throw loadErr;
            } finally {
                // The stream is closed whether the load succeeds or fails; any exception is then
                // logged by the outer catch and null is returned.
                in.close();
            }
        } catch (final Exception err) {
            if (logger.isErrorEnabled()) {
                logger.error(err);
            }
        }

        return null;
    }

    /**
     * @see org.eclipse.emf.ecore.resource.ResourceSet#getURIConverter()
     */
    @Override
    public URIConverter getURIConverter() {
        return super.getURIConverter();
    }

    /**
     * Indicates if the supplied resource has dependents.
     * 
     * @param uri the URI of the resource being checked (required)
     * @return <code>true</code> if there are resources dependent one it; <code>false</code> if no resources depend on it.
     */
    public boolean hasDependencies( final URI uri ) {
        // True whenever the key exists, even if its set of dependents is empty.
        return dependencies.containsKey(uri);
    }

    /**
     * Indicates if a resource is the one currently being shredded.
     * 
     * @param uri the URI of the resource being checked (may be <code>null</code>)
     * @return <code>true</code> if the resource is the one currently being shredded.
     */
    public boolean isShreddingResource( final URI uri ) {
        // This checks across all threads, not just the current one.
        return shreddingResrcs.containsValue(uri);
    }

    /**
     * Indicates if the supplied URI is supported by the container.
     * 
     * @param uri the URI being checked (required)
     * @return <code>false</code> if the URI has been identified as unsupported; otherwise <code>true</code>
     */
    public boolean isUriSupported( final URI uri ) {
        // The fragment is dropped first so references to objects inside an ignored resource are
        // ignored too.
        final String uriTxt = uri.trimFragment().toString();
        final Iterator itr = unsupportedUris.iterator();

        while (itr.hasNext()) {
            if (uriTxt.startsWith((String)itr.next())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer().append("Ignoring unsupported URI: ").append(uri).toString()); //$NON-NLS-1$
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Performs post-shredding processing.
     * 
     * @param resource the resource that has been shredded (required)
     */
    public void modelShredded( final Resource resource ) {
        final URI uri = resource.getURI();

        // A present key counts as dependents, even with an empty set, so such resources stay fully
        // cached.
        if (dependencies.get(uri) != null) {
            // Resource has dependencies; do nothing
            return;
        }

        final CacheableResource cacheableResrc = (CacheableResource)resrcCacheManager.findCacheable(uri);

        if (cacheableResrc != null) {
            // Mark the resource as removable from the cache.
            cacheableResrc.setUncacheable(true);
        }

        // Remove excess uncacheable resources.
        resrcCacheManager.manageCache(resrcCacheManager.calculateExcessUncacheables());
    }

    /**
     * Removes the supplied URI from the dependency map, marking resources left without dependents as uncacheable.
     * 
     * @param uri the URI of the resource whose dependencies are being purged (required)
     */
    void removeDependencies( final URI uri ) {
        // The loop removes two kinds of entries: the entry keyed by the URI itself, and entries
        // whose dependent sets become empty after the URI is removed.
        for (final Iterator itr = dependencies.entrySet().iterator(); itr.hasNext();) {
            final Map.Entry entry = (Map.Entry)itr.next();
            final Set uris = (Set)entry.getValue();

            if (uri.equals(entry.getKey())) {
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer().append("removeDependencies(URI=").append(uri).append("):Removing this URI as key in dependencies map").toString()); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // Only the iterator's remove is used; removing through the map during this loop
                // would throw ConcurrentModificationException.
                itr.remove();
            } else if (uris.remove(uri)) {
                if (uris.isEmpty()) {
                    // A resource being shredded on any thread keeps its entry and stays cacheable
                    // even after its last dependent is gone.
                    if (!shreddingResrcs.containsValue(entry.getKey())) {
                        final CacheableResource cacheableResrc = (CacheableResource)resrcCacheManager.findCacheable(entry.getKey());

                        if (cacheableResrc != null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(new StringBuffer().append("removeDependencies(URI=").append(uri).append("):Marking URI ").append(cacheableResrc.getURI()).append(" as uncacheable").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            }
                            cacheableResrc.setUncacheable(true);
                        }

                        if (logger.isDebugEnabled()) {
                            logger.debug(new StringBuffer().append("removeDependencies(URI=").append(uri).append("):removing key from dependencies map").toString()); //$NON-NLS-1$ //$NON-NLS-2$
                        }

                        itr.remove();
                    }
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("Removed dependencies for \"").append(uri.toString()).append("\".").toString()); //$NON-NLS-1$  //$NON-NLS-2$
        }
    }

    /**
     * Changes the URI of a resource in this container.
     * 
     * @param resource the resource whose URI is being changed (required)
     * @param newUri the new URI of the resource (required)
     */
    public void setModelUri( final Resource resource,
                             final URI newUri ) {
        final URI oldUri = resource.getURI();

        // Move URI if we have a dependency.
        for (final Iterator itr = dependencies.values().iterator(); itr.hasNext();) {
            final Set uris = (Set)itr.next();

            // Dependent references to the old URI are rewritten so later deletes still reach this
            // resource under its new URI.
            if (uris.remove(oldUri)) {
                uris.add(newUri);
            }
        }

        // Delete resource if we have one with the supplied URI so we can re-add it with its new URI.
        for (final Iterator itr = getResources().iterator(); itr.hasNext();) {
            final Resource rsrc = (Resource)itr.next();

            // Any other resource already registered under the new URI is dropped from the
            // container so that two resources do not share a URI.
            if (rsrc.getURI().equals(newUri)) {
                itr.remove();
                break;
            }
        }

        // Change the URI by removing the resource from the cache and adding it back in with the new URI.
        resrcCacheManager.recache(resource, newUri);
        // The thread's shredding URI is set to the new URI, which also deletes cached dependents
        // of the new URI.
        setShreddingModel(newUri);

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("Changed resource URI from \"").append(oldUri).append("\" + to \"").append(newUri).append("\".").toString()); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
        }
    }

    /**
     * Sets the URI of the model that is being shredded for the shredding thread. This will cause the removal of any currently
     * cached resources that are dependents of the supplied resource URI. If <code>null</code> is supplied no resource URI will be
     * registered with the thread.
     * 
     * @param uri the URI of the resource being shredded (may be <code>null</code>)
     */
    public void setShreddingModel( final URI uri ) {
        if (uri == null) {
            // Passing null only clears this thread's entry; dependents are not deleted.
            shreddingResrcs.remove(Thread.currentThread());
        } else {
            shreddingResrcs.put(Thread.currentThread(), uri);
            final Set uris = (Set)dependencies.get(uri);

            if (uris != null) {
                // A copy of the set is iterated because deleteModel leads to removeDependencies,
                // which changes these sets.
                for (final Iterator itr = new HashSet(uris).iterator(); itr.hasNext();) {
                    final URI nextUri = (URI)itr.next();

                    // Dependents currently being shredded on some thread are kept, so their work
                    // is not unloaded from under them.
                    if (!shreddingResrcs.containsValue(nextUri)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(new StringBuffer().append("setShreddingModel(URI=").append(uri).append("): Deleting dependent model ").append(nextUri).toString()); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        deleteModel(nextUri);
                    }
                }
            }
        }
    }

    private void setUnsupportedUris( final String unsupportedUrisProperty ) {
        unsupportedUris.clear();

        if (unsupportedUrisProperty != null) {
            // Commas separate prefixes; each is trimmed, and an empty or null property leaves no
            // prefixes, so every URI is supported.
            final StringTokenizer itr = new StringTokenizer(unsupportedUrisProperty, ","); //$NON-NLS-1$

            while (itr.hasMoreTokens()) {
                final String uri = itr.nextToken().trim();
                unsupportedUris.add(uri);
                if (logger.isInfoEnabled()) {
                    logger.info(RepositoryI18n.unsupportedUri, uri);
                }
            }
        }
    }

    /**
     * Shuts down this container's resource cache.
     */
    public void shutdown() {
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("Shutting down ").append(LOGGER_CONTEXT).append(" globally...").toString()); //$NON-NLS-1$  //$NON-NLS-2$
        }

        resrcCacheManager.shutdown();

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append(LOGGER_CONTEXT).append(" shutdown globally.").toString()); //$NON-NLS-1$
        }
    }

    /**
     * Starts this container using the supplied properties.
     * 
     * @param properties the startup properties
     */
    public void start( final Properties properties ) {
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("Starting ").append(LOGGER_CONTEXT).append(" globally...").toString()); //$NON-NLS-1$  //$NON-NLS-2$
        }

        // The value is held within 1..Integer.MAX_VALUE and defaults to 12 when missing or
        // invalid; the check is done by the util.
        final int value = PropertiesUtil.ensureValue(properties,
                                                     "shredder.uncacheableRecordMaximum", //$NON-NLS-1$
                                                     1,
                                                     Integer.MAX_VALUE,
                                                     DEFAULT_UNCACHEABLE_RESOURCE_MAXIMUM,
                                                     logger);

        if (logger.isInfoEnabled()) {
            logger.info(RepositoryI18n.resourceCacheMaximumSet, new Integer(value));
        }

        resrcCacheManager = new ResourceCacheManager(value);
        // The property is required: a null value makes the StringTokenizer constructor throw
        // NullPointerException.
        final String uriMap = properties.getProperty("shredder.uriConversions"); //$NON-NLS-1$
        StringTokenizer entryItr = new StringTokenizer(uriMap, ";"); //$NON-NLS-1$

        while (entryItr.hasMoreTokens()) {
            // Format is <canonicalURI1>=<alternateURI-a>,<alternateURI-b>,...;<canonicalURI2>=<alternateURI-c>,<alternateURI-d>,...
            // The canonical URIs are the URIs all others will be converted to.
            final String entry = entryItr.nextToken();
            // Each entry must contain '='; without it indexOf returns -1 and substring throws.
            final int ndx = entry.indexOf('=');
            final URI canonicalUri = URI.createURI(entry.substring(0, ndx).trim());
            final StringTokenizer uriItr = new StringTokenizer(entry.substring(ndx + 1), ","); //$NON-NLS-1$

            while (uriItr.hasMoreTokens()) {
                // For example, "a=b,c" maps b and c to a, so normalize rewrites them before the
                // authority rule applies.
                getURIConverter().getURIMap().put(URI.createURI(uriItr.nextToken().trim()), canonicalUri);
            }
        }

        setUnsupportedUris(properties.getProperty("shredder.ignoredUris")); //$NON-NLS-1$

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append(LOGGER_CONTEXT).append(" started globally.").toString()); //$NON-NLS-1$
        }
    }

    /**
     * @param value the property value
     */
    public void testSetUnsupportedUris( final String value ) {
        // This gives tests access to the private prefix parser without calling start().
        setUnsupportedUris(value);
    }
}
