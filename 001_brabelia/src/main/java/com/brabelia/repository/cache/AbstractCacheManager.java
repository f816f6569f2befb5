/*
 * Keeps a map of ICacheable entries and counts how many are flagged uncacheable, so the oldest of
 * those can be evicted once the count runs past a limit. Subclasses build the map and do the
 * actual insert and removal. This class registers itself with each entry, stamps it through touch,
 * and keeps the count as entries are added, re-flagged or removed. manageCache takes an excess
 * count, such as the one from calculateExcessUncacheables, and removes that many of the least
 * recently touched uncacheable entries.
 */
package com.brabelia.repository.cache;

import com.brabelia.repository.RepositoryI18n;
import com.brabelia.repository.log.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class AbstractCacheManager {
    private Logger logger;
    private Map cache;
    private int uncacheableMaximum;
    /**
     * Raised when a new uncacheable entry is cached or a cached entry flips to uncacheable,
     * lowered on removal or a flip back, and reset to zero by shutdown.
     */
    private int uncacheableTotal;

    public AbstractCacheManager(String context, int uncacheableMaximum)
    {
        // The logger has to exist before setUncacheableMaximum, which logs the new limit.
        this.logger = new Logger(context);

        setUncacheableMaximum(uncacheableMaximum);
        this.cache = createCache(uncacheableMaximum);
    }

    /**
     * cache treats a non-null result as an entry already held for the same object, and null as a
     * new entry.
     */
    protected abstract Object addCacheable(Object cachedObject);

    /**
     * Anything that is not an ICacheable is ignored without logging.
     */
    public final void cache(Object cachedObject) {
        if (!(cachedObject instanceof ICacheable)) {
            return;
        }
        ICacheable cacheable = (ICacheable) cachedObject;
        cache(cacheable, addCacheable(cacheable));
    }

    /**
     * Each call touches the entry, so re-caching makes it the newest. Only a new entry can raise
     * the count; a different entry it replaced is detached so its later flag changes no longer
     * reach this manager.
     */
    protected final void cache(ICacheable cacheable, Object existing) {
        cacheable.setCacheManager(this);
        cacheable.touch();
        if (existing == null) {
            if (cacheable.isUncacheable()) {
                ++uncacheableTotal;
            }

            if (logger.isTraceEnabled()) {
                logger.trace("Cached: " + cacheable + "\n  Uncacheable records = " + uncacheableTotal);
            }
        } else {
            if (existing != cacheable) {
                ((ICacheable) existing).setCacheManager(null);
            }
            if (logger.isTraceEnabled()) {
                logger.trace("Touched cacheable: " + cacheable);
            }
        }
    }

    /**
     * Cacheable calls this only when its flag actually flips, so the new value alone says which
     * way to move the count.
     */
    public final void cacheableUpdated(ICacheable cacheable) {
        if (cacheable.isUncacheable()) {
            ++uncacheableTotal;
            if (logger.isTraceEnabled()) {
                logger.trace("Changed to uncacheable (Uncacheable records = " + uncacheableTotal + "): " +
                             cacheable);
            }
        } else {
            --uncacheableTotal;
            if (logger.isTraceEnabled()) {
                logger.trace("Changed to not uncacheable (Uncacheable records = " + uncacheableTotal + "): " +
                             cacheable);
            }
        }
    }

    protected Iterator cacheValueIterator() {
        return cache.values().iterator();
    }

    /**
     * Gives zero unless the overshoot is at least the maximum itself: with a maximum of 100, a
     * total of 180 gives 80 and returns 0, while 250 gives 150 and returns 150.
     */
    public int calculateExcessUncacheables() {
        int excess = uncacheableTotal - uncacheableMaximum;
        return excess < uncacheableMaximum ? 0 : excess;
    }

    protected abstract Map createCache(int maximumSize);

    /**
     * A hit is touched, which makes it the last candidate for eviction.
     */
    public final ICacheable find(Object cachedObject) {
        ICacheable cacheable = findCacheable(cachedObject);
        if (cacheable == null) {
            if (logger.isTraceEnabled()) {
                logger.trace("Not found in cache: " + cachedObject);
            }
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace("Found in cache: " + cachedObject);
            }
            cacheable.touch();
        }
        return cacheable;
    }

    protected ICacheable findCacheable(Object cachedObject) {
        return (ICacheable) cache.get(cachedObject);
    }

    protected final Map getCache() {
        return cache;
    }

    protected final Logger getLogger() {
        return logger;
    }

    public int getUncacheableMaximum() {
        return uncacheableMaximum;
    }

    /**
     * Holds at most excessUncacheables candidates ordered by cache id; once full, the newest
     * candidate is swapped out for any entry touched earlier. With excess 2 and ids 5, 9, 3, id 3
     * replaces 9, so 3 and 5 are removed.
     */
    public void manageCache(int excessUncacheables) {
        if (logger.isTraceEnabled()) {
            logger.trace("Uncacheables = " + uncacheableTotal + "; " + excessUncacheables + " excess uncacheables.");
        }

        if (excessUncacheables > 0) {
            SortedSet uncacheablesToRemove = new TreeSet();
            Iterator itr = cacheValueIterator();
            while (itr.hasNext()) {
                ICacheable cacheable = (ICacheable) itr.next();
                if (cacheable.isUncacheable()) {
                    if (uncacheablesToRemove.size() < excessUncacheables) {
                        uncacheablesToRemove.add(cacheable);
                    } else {
                        ICacheable newestUncacheableToRemove = (ICacheable) uncacheablesToRemove.last();
                        if (newestUncacheableToRemove.compareTo(cacheable) > 0) {
                            uncacheablesToRemove.remove(newestUncacheableToRemove);
                            uncacheablesToRemove.add(cacheable);
                        }
                    }
                }
            }
            // Removal waits until the scan is over, so the map does not change while its values
            // are being iterated.
            if (!uncacheablesToRemove.isEmpty()) {
                Iterator itr2 = uncacheablesToRemove.iterator();
                while (itr2.hasNext()) {
                    uncacheInternal(itr2.next());
                }
            }
        }
    }

    protected abstract Object removeUncacheable(Object cachedObject);

    public void setUncacheableMaximum(int maximum)
    {
        uncacheableMaximum = maximum;
        if (logger.isInfoEnabled()) {
            logger.info(RepositoryI18n.recordCacheMaximumSet, new Integer(maximum));
        }
    }

    public final void shutdown() {
        if (logger.isTraceEnabled()) {
            logger.trace("Shutting down...");
        }

        cache.clear();
        uncacheableTotal = 0;

        if (logger.isTraceEnabled()) {
            logger.trace("Stopped.");
        }
    }

    public final ICacheable uncache(Object cachedObject) {
        if (!(cachedObject instanceof ICacheable)) {
            return null;
        }
        return uncacheInternal(cachedObject);
    }

    /**
     * Only an uncacheable entry is detached and subtracted from the count; a missing one logs a
     * warning and returns null.
     */
    private ICacheable uncacheInternal(Object cachedObject) {
        Object result = removeUncacheable(cachedObject);
        if (result == null) {
            if (logger.isWarningEnabled()) {
                logger.warning(RepositoryI18n.recordNotFound, cachedObject);
            }
        } else {
            ICacheable cacheable = (ICacheable) result;
            if (cacheable.isUncacheable()) {
                cacheable.setCacheManager(null);
                --uncacheableTotal;
            }
            if (logger.isTraceEnabled()) {
                logger.trace("Uncached: " + result + ", Uncacheable records = " + uncacheableTotal);
            }
        }
        return (ICacheable) result;
    }
    
}
