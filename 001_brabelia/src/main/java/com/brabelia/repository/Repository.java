/*
 * Mediates between record lookups and persistence on one side and a StoreCacheManager plus a
 * ConnectorQueryProcessor on the other. The cache manager and logger are static and shared by
 * every instance, while each instance owns a query processor bound to one connection name.
 * startGlobally must run before instances use the cache-aware methods, since it creates the cache
 * manager, and shutdownGlobally shuts that manager down. Reads of ICacheable requests consult the
 * cache first and fill it from the store; writes remove deleted records from the cache or trim
 * excess uncacheable entries afterward.
 */
package com.brabelia.repository;

import com.brabelia.repository.cache.ICacheable;
import com.brabelia.repository.connector.ConnectorQueryProcessor;
import com.brabelia.repository.connector.RepositoryConnector;
import com.brabelia.repository.core.util.ClassUtil;
import com.brabelia.repository.exception.ShreddingException;
import com.brabelia.repository.log.Logger;
import com.brabelia.repository.record.IRecord;
import com.brabelia.repository.store.StoreCacheManager;
import com.brabelia.repository.util.PropertiesUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * <p>
 * Repository object used to access the metamodel repository.
 * </p>
 */
public final class Repository {
    
    public static final String LOGGER_CONTEXT = ClassUtil.nonPackageQualifiedName(Repository.class);
    private static Logger classLogger;
    /**
     * Creates the logger lazily on first call, so every logging check below goes through this
     * method rather than the field.
     */
    private static Logger getClassLogger() {
        if ( classLogger == null ) {
            classLogger = new Logger(LOGGER_CONTEXT);
        }
        return classLogger;
    }
    
    static StoreCacheManager storeCacheManager;
    
    /**
     * Both statistics are updated only when info logging is enabled; cacheSearchTime accumulates
     * the milliseconds spent in cache lookups.
     */
    public static int recordsNotFoundInCache = 0;
    public static long cacheSearchTime = 0;
    
    static void cacheRecord(IRecord theRecord) {
        // Non-cacheable records and null (which fails instanceof) are skipped, so callers may pass
        // a store miss straight in.
        if( theRecord instanceof ICacheable ) {
            storeCacheManager.cache(theRecord);
        }
    }
    
    private static void uncacheRecord(Object theRecord) {
        storeCacheManager.uncache(theRecord);
    }
    
    static void shutdownGlobally() {
        if ( getClassLogger().isDebugEnabled() ) {
            getClassLogger().debug("Shutting down " + LOGGER_CONTEXT + " globally..."); //$NON-NLS-1$  //$NON-NLS-2$
        }
        storeCacheManager.shutdown();
        if ( getClassLogger().isDebugEnabled() ) {
            getClassLogger().debug(LOGGER_CONTEXT + " shutdown globally."); //$NON-NLS-1$
        }
    }

    /** Global initialization method. */
    static void startGlobally(Properties properties) { 
        if ( getClassLogger().isDebugEnabled() ) {
            getClassLogger().debug("Starting " + LOGGER_CONTEXT + " globally..."); //$NON-NLS-1$//$NON-NLS-2$
        }

        // Reads the uncacheable-record limit, bounded to 1..Integer.MAX_VALUE, with 12000 as the
        // default; the cache manager is built before the query processor is initialized.
        final int value = PropertiesUtil.ensureValue(properties,
                                                     IRepositoryConstants.ShredderProperties.UNCACHEABLE_RECORD_MAXIMUM,
                                                     1,
                                                     Integer.MAX_VALUE,
                                                     DEFAULT_UNCACHEABLE_RECORD_MAXIMUM,
                                                     getClassLogger());
        storeCacheManager = new StoreCacheManager(value);
        ConnectorQueryProcessor.initialize(properties);
        if ( getClassLogger().isDebugEnabled() ) {
            getClassLogger().debug(LOGGER_CONTEXT + " started globally."); //$NON-NLS-1$
        }
    }
    
    /** Processor used to execute queries against the physical store. */
    private ConnectorQueryProcessor queryProcessor;
    
    /** 
     * @param connectionName
     */
    public Repository( final String connectionName ) {
        queryProcessor = new ConnectorQueryProcessor(connectionName);
    }

    /**
     * Removes records flagged for deletion from the cache before persisting the whole list, so a
     * later find cannot return a stale cached copy; unlike persist, it does not trim the cache
     * afterward.
     */
    int delete(final List theRecords) throws ShreddingException {
        for (final Iterator itr = theRecords.iterator(); itr.hasNext();) {
            IRecord rec = (IRecord)itr.next();
            if ( rec.isDelete() ) {
                uncacheRecord(rec);
            }
        }
        return this.queryProcessor.persist(theRecords);
    }
    
    public IRecord find(IRecord theRequest) throws ShreddingException {
        return find(theRequest, true);
    }
    
    /**
     * With queryDataStore false this is a cache-only lookup that returns null on a miss;
     * non-ICacheable requests skip the cache and go straight to the store when that is allowed.
     */
    public IRecord find(IRecord theRequest, boolean queryDataStore) throws ShreddingException {

        // we need to hammer the find request to see if it can be satisfied by the cache manager
        IRecord cachedRecord = null;
        if (theRequest instanceof ICacheable) {
            long t1 = 0;
            if(getClassLogger().isInfoEnabled()) t1 = System.currentTimeMillis();
            cachedRecord = (IRecord)storeCacheManager.find(theRequest);
            if(getClassLogger().isInfoEnabled()) cacheSearchTime = cacheSearchTime + (System.currentTimeMillis()-t1);
        }
        
        // if the record wasn't found in the cache, query the data store. if the data store doesn't have it, this will return null.
        if (cachedRecord == null && queryDataStore) {
            if(getClassLogger().isInfoEnabled()) { 
                recordsNotFoundInCache++;
                if (getClassLogger().isTraceEnabled()) {
                    getClassLogger().trace("     DB query: " + theRequest); //$NON-NLS-1$
                }
            }
            cachedRecord = this.queryProcessor.find(theRequest); 
            cacheRecord(cachedRecord);
        }

        return cachedRecord;

    }

    /**
     * Bypasses the cache entirely and does not cache the results.
     */
    Set findAll(final IRecord theRequest) throws ShreddingException {
        return this.queryProcessor.findAll(theRequest);
    }
    
    Set findAllByKey(final IRecord theRequest) throws ShreddingException {

        // we need to hammer the find all request to see if it can be satisfied by the cache manager
        Set cachedRecs = null;
        if (theRequest instanceof ICacheable) {
            synchronized (storeCacheManager) {
                long t1 = 0;
                if(getClassLogger().isInfoEnabled()) t1 = System.currentTimeMillis();
                cachedRecs = storeCacheManager.findAll(theRequest);
                if(getClassLogger().isInfoEnabled()) cacheSearchTime = cacheSearchTime + (System.currentTimeMillis()-t1);
            }
        }

        // The store is queried even when the cache returned records, so the result also covers
        // records not yet cached.
        Set recs = this.queryProcessor.findAllByKey(theRequest);
        if (theRequest instanceof ICacheable) {

            Set cachedKeys = new HashSet(cachedRecs.size());
            for (final Iterator itr = cachedRecs.iterator(); itr.hasNext();) {
                final IRecord rec = (IRecord)itr.next();
                cachedKeys.add(rec.getStoreKeyFields());
            }

            // Drops store records whose key fields match a cached record so the cached instance
            // wins; e.g. cached key A and store results A and B leave B, which is then cached, and
            // the final set is B plus the cached A.
            if (!cachedKeys.isEmpty()) {
                for (Iterator recItr = recs.iterator(); recItr.hasNext();) {
                    final List key = ((IRecord)recItr.next()).getStoreKeyFields();
                    for (Iterator cachedKeyItr = cachedKeys.iterator(); cachedKeyItr.hasNext();) {
                        if (cachedKeyItr.next().equals(key)) {
                            recItr.remove();
                            break;
                        }
                    }
                }
            }
            
            storeCacheManager.cacheAll(recs);
            
            recs.addAll(cachedRecs);

        }
        
        return recs;
    }
    
    public RepositoryConnector getRepositoryConnector() {
    	return this.queryProcessor.getRepositoryConnector();
    }

    int persist( List theRecords ) throws ShreddingException {
        final int count = this.queryProcessor.persist(theRecords);
        // After every persist, the cache manager reports how many uncacheable records exceed the
        // configured maximum, and that count is passed to manageCache.
        int manageRecords = storeCacheManager.calculateExcessUncacheables();
        storeCacheManager.manageCache(manageRecords);
        return count;
    }

    public static final int DEFAULT_UNCACHEABLE_RECORD_MAXIMUM = 12000;
}
