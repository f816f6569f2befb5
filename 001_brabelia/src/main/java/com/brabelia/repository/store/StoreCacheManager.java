/*
 * Caches store records in memory, grouped by store name into one RecordCache per store, and
 * answers lookups either by exact store key or by matching find-key fields. Each RecordCache maps
 * each record to itself for key lookups. For records that reference an object or model id, it also
 * keeps a list sorted by foreign key, so field searches can binary-search to a run of equal keys
 * instead of scanning every record. Object and model field lookups are also remembered in a
 * bounded quick-look map, and a hit there is rechecked against the store cache before it is used.
 */
package com.brabelia.repository.store;

import com.brabelia.repository.cache.AbstractCacheManager;
import com.brabelia.repository.cache.ICacheable;
import com.brabelia.repository.core.util.ClassUtil;
import com.brabelia.repository.record.AbstractCacheableRecord;
import com.brabelia.repository.record.IRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * Cache manager that can retrieve ICacheables from the cache based on "fuzzy" 
 * queries - more than just using the store key fields.
 */
public final class StoreCacheManager extends AbstractCacheManager {
    
    public static final String LOGGER_CONTEXT = ClassUtil.nonPackageQualifiedName(StoreCacheManager.class);
    
    /**
     * Upper bound on quick-look entries; once a put pushes the map past 5000, the first-inserted
     * entry is dropped.
     */
    static final int QUICK_CACHE_SIZE = 5000;

    /**
     * Maps a find-key field list to the record last found for it. The map keeps insertion order
     * and re-putting an existing key does not move it, so eviction removes the oldest distinct key
     * rather than the least recently used one.
     */
    private HashMap quickLookCache = new LinkedHashMap() {
        @Override
        protected boolean removeEldestEntry(final Map.Entry eldest) {
            return size() > QUICK_CACHE_SIZE;
        }
    };
    
    public StoreCacheManager(final int uncacheableMaximum) {
        super(LOGGER_CONTEXT, uncacheableMaximum);
    }

    /**
     * @see com.brabelia.repository.cache.AbstractCacheManager#addCacheable(java.lang.Object)
     */
    @Override
    protected Object addCacheable(final Object cacheable) {
        final AbstractCacheableRecord rec = (AbstractCacheableRecord)cacheable;
        RecordCache recTypeCache = getRecordTypeCache(rec);
        if (recTypeCache == null) {
            // A store cache is created on the first record of its store name; only records that
            // reference an object or model id get the foreign-key index, and the others are
            // searched by scanning keyMap.
            recTypeCache = new RecordCache(rec instanceof IObjectIdReferencingRecord || rec instanceof IModelIdReferencingRecord);
            getCache().put(rec.getStoreName(), recTypeCache);
        }
        return recTypeCache.addRecord(rec);
    }

    /**
     * @see com.brabelia.repository.cache.AbstractCacheManager#cacheAll(java.util.Set)
     */
    public void cacheAll(final Set cacheables) {
        if (cacheables.isEmpty()) {
            return;
        }
        final Iterator itr = cacheables.iterator();
        while(itr.hasNext()) {
            final ICacheable cacheable = (ICacheable)itr.next();
            // The inherited cache method receives each record together with the instance it
            // replaced, or null.
            cache(cacheable, addCacheable(cacheable));
        }
    }

    // =========================================================================
    //                           M E T H O D S
    // =========================================================================

    /**
     * @see com.brabelia.repository.cache.AbstractCacheManager#cacheValueIterator()
     */
    @Override
    protected Iterator cacheValueIterator() {
        final Map cache = getCache();
        // Flattens the values of every store's keyMap into one sequence, moving to the next store
        // once the current one is exhausted.
        return new Iterator() {
            Iterator recTypeItr = cache.values().iterator();
            Iterator recItr;
            // next works only after hasNext has returned true, because recItr is set inside
            // hasNext.
            public Object next() {
                return recItr.next();
            }
            public boolean hasNext() {
                if (recItr == null) {
                    if (!recTypeItr.hasNext()) {
                        return false;
                    }
                    recItr = ((RecordCache)recTypeItr.next()).getKeyMap().values().iterator();
                }
                // An exhausted store iterator is dropped and hasNext recurses to load the next
                // store, so stores with no records are skipped.
                if (!recItr.hasNext()) {
                    recItr = null;
                    if (!this.hasNext()) {
                        return false;
                    }
                }
                return true;
            }
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * @see com.brabelia.repository.cache.AbstractCacheManager#createCache(int)
     */
    @Override
    protected Map createCache(final int uncacheableMaximum) {
        return new HashMap();
    }

    /**
     * @see com.brabelia.repository.cache.AbstractCacheManager#findAll(java.lang.Object)
     */
    public Set findAll(final Object request) {
        final AbstractCacheableRecord requestRec = (AbstractCacheableRecord)request;
        final RecordCache recTypeCache = getRecordTypeCache(requestRec);
        if (recTypeCache == null) {
            return Collections.EMPTY_SET;
        }
        final List fields = requestRec.getFindKeyFields();
        // find with all=true returns a set of every match, or null when nothing matches, which
        // becomes the shared empty set.
        final Set result = (Set)recTypeCache.find(requestRec, fields, true); 
        if (result == null) {
            return Collections.EMPTY_SET;
        }
        return result;
    }

    /**
     * @see com.brabelia.repository.cache.AbstractCacheManager#findCacheable(java.lang.Object)
     */
    @Override
    @SuppressWarnings("unchecked")
    public ICacheable findCacheable(final Object request) {
        final AbstractCacheableRecord requestRec = (AbstractCacheableRecord)request;
        final RecordCache recTypeCache = getRecordTypeCache(requestRec);
        if (recTypeCache == null) {
            return null;
        }
        // Store-key requests bypass field matching and use the keyMap equality lookup directly.
        if (((IRecord)request).isFindByStoreKey()) {
            return (ICacheable) recTypeCache.findByKey(requestRec);
        }
        ICacheable result = null;
        final List fields = requestRec.getFindKeyFields();
        boolean isFastCachable = request instanceof ObjectRecord || request instanceof ModelRecord;
        if (isFastCachable) {
            result = (ICacheable)quickLookCache.get(fields);
        }
        if (result != null) {
            // A remembered record may since have been replaced or removed, so it is looked up
            // again in keyMap and re-matched; only the current instance is returned and written
            // back.
            IRecord cachedResult = (IRecord)recTypeCache.getKeyMap().get(result);
            if (cachedResult != null && cachedResult.matches(fields)) {
                quickLookCache.put(fields, cachedResult);
                return (ICacheable)cachedResult;
            }
        }
        // On a miss or a stale hit a full search runs, and a found object or model record is
        // remembered for these fields.
        result = (ICacheable)recTypeCache.find(requestRec, fields, false);
        if (result != null && isFastCachable) {
            quickLookCache.put(fields, result);
        }
        return result;
    }

    private RecordCache getRecordTypeCache(final AbstractCacheableRecord record) {
        return (RecordCache)getCache().get(record.getStoreName());
    }

    /**
     * @see com.brabelia.repository.cache.AbstractCacheManager#removeUncacheable(java.lang.Object)
     */
    @Override
    protected Object removeUncacheable(final Object uncacheable) {
        final AbstractCacheableRecord rec = (AbstractCacheableRecord)uncacheable;
        final RecordCache recTypeCache = getRecordTypeCache(rec);
        if (recTypeCache != null) {
            return recTypeCache.removeRecord(rec);
        }
        return null;
    }

    /**
     * Per-store index: keyMap maps each record to itself so an equal request finds the stored
     * instance, and foreignKeyIndex, when present, holds the same records sorted by foreign key.
     */
    private static class RecordCache {
        static final int MODE_RETURN_ONE = 0;
        static final int MODE_REMOVE_ONE = 1;
        static final int MODE_RETURN_ALL = 2;
        /**
         * Orders by foreign key, which must be Comparable; records with equal keys therefore sit
         * in adjacent positions of the index.
         */
        static final Comparator FK_COMPARATOR = new Comparator() {
            public int compare(final Object o1, final Object o2) {
                final AbstractCacheableRecord r1 = (AbstractCacheableRecord)o1;
                final AbstractCacheableRecord r2 = (AbstractCacheableRecord)o2;
                return ((Comparable)r1.getForeignKey()).compareTo(r2.getForeignKey());
            }
        };
        
        private Map keyMap = new HashMap(16, .85f);
        private List foreignKeyIndex;
        
        RecordCache(final boolean useFKIndex) {
            if (useFKIndex) {
                foreignKeyIndex = new ArrayList();
            }
        }

        Object addRecord(final AbstractCacheableRecord request) {
            Object existing = keyMap.put(request, request);
            // A replaced record is taken out of the index under its own foreign key before the new
            // instance is inserted, so the sorted list holds only the current instance.
            if (existing != null && foreignKeyIndex != null) {
                final AbstractCacheableRecord old = (AbstractCacheableRecord)existing;
                final int oldLocation = findIndex(old);
                if (oldLocation > -1) {
                    scan(MODE_REMOVE_ONE, old.getStoreKeyFields(), oldLocation, old.getForeignKey());
                }
            }
            if (foreignKeyIndex != null) {
                // A negative binary-search result encodes the insertion point, so -3 becomes index
                // 2; a non-negative result inserts the new record just before an existing one with
                // the same foreign key.
                int location = findIndex(request);
                if (location < 0) {
                    location = -location - 1;
                }
                foreignKeyIndex.add(location, request);
            }
            return existing;
        }
        
        /**
         * Removes by store-key equality, then deletes the index entry by searching the run that
         * shares the request's foreign key for one whose store key fields match.
         */
        Object removeRecord(final AbstractCacheableRecord request) {
            final Object removed = keyMap.remove(request);
            if (removed != null && foreignKeyIndex != null) {
                final int location = findIndex(request);
                if (location > -1) {
                    final Object key = request.getForeignKey();
                    scan(MODE_REMOVE_ONE, request.getStoreKeyFields(), location, key);
                }
            }
            return removed;
        }
        
        private int findIndex(final AbstractCacheableRecord request) {
            return Collections.binarySearch(foreignKeyIndex, request, FK_COMPARATOR);
        }
        
        Object findByKey(final AbstractCacheableRecord request) {
            return keyMap.get(request);
        }
        
        /**
         * A foreign key equal to Long 0 is treated as absent, so such requests fall back to the
         * full scan.
         */
        static final Long NULL_ID_OBJECT = new Long(0);
        
        Object find(final AbstractCacheableRecord request, final List fields, final boolean all) {
            if (foreignKeyIndex != null) {
                final Object key = request.getForeignKey();
                if (key != null && !NULL_ID_OBJECT.equals(key)){
                    int location = findIndex(request);
                    if (location < 0) {
                        // When the indexed key is not present, no record has that foreign key, so
                        // the result is null without a full scan.
                        return null;
                    }
                    return scan(all?MODE_RETURN_ALL:MODE_RETURN_ONE, fields, location, key);
                }
            }
            // Fallback scan over every record: without all the first match wins, and with all a
            // set is created only once something matches.
            HashSet result = null;
            final Iterator i = keyMap.values().iterator();
            while(i.hasNext()){
                final IRecord cacheRec = (IRecord)i.next();
                if (cacheRec.matches(fields)) {
                    if (!all) {
                        return cacheRec;
                    }
                    if (result == null) {
                        result = new HashSet();
                    }
                    result.add(cacheRec);
                }
            }
            return result;
        }

        /**
         * binarySearch may land anywhere inside a run of equal foreign keys, so the first pass
         * walks forward from location and the second walks backward from location - 1, each
         * stopping at the first different key or at the list end. For keys [3,5,5,5,7] and
         * location 2, the passes visit 2, 3 and then 1.
         */
        private Object scan(final int mode, final List fields, int location, final Object key) {
            HashSet result = null;
            for (int i = 0; i < 2; i++) {
                int index = location;
                if (i == 1) {
                    index--;
                }
                while (index >= 0 && index < foreignKeyIndex.size()) {
                    IRecord cacheRec = (IRecord)foreignKeyIndex.get(index);
                    if (location == index || key.equals(cacheRec.getForeignKey())) {
                        if (mode != MODE_REMOVE_ONE) {
                            // Returns match the keyMap instance; removal matches the index entry
                            // itself, so the exact list entry is the one removed.
                            cacheRec = (IRecord)keyMap.get(cacheRec);
                        }
                        if (cacheRec.matches(fields)) {
                            if (mode == MODE_RETURN_ONE) {
                                return cacheRec;
                            }
                            if (mode == MODE_REMOVE_ONE) {
                                // Removal stops at the first match and removes only that index
                                // slot.
                                return foreignKeyIndex.remove(index);
                            }
                            if (result == null) {
                                result = new HashSet();
                            }
                            result.add(cacheRec);
                        }
                    } else {
                        break;
                    }
                    if (i == 1) {
                        index--;
                    } else {
                        index++;
                    }
                }
            }
            
            return result;
        }

        public Map getKeyMap() {
            return keyMap;
        }
        
    }
    
}
