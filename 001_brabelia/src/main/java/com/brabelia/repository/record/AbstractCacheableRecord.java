package com.brabelia.repository.record;

import com.brabelia.repository.cache.AbstractCacheManager;
import com.brabelia.repository.cache.Cacheable;
import com.brabelia.repository.cache.ICacheable;

/** 
 * A record that can be held in a cache; caching behaviour is delegated to a Cacheable.
 */
public abstract class AbstractCacheableRecord extends AbstractRecord
                                              implements ICacheable {
    /**
     * Each record owns its own Cacheable; every ICacheable method below forwards to it, so cache
     * state never lives in the record's fields.
     */
    private Cacheable delegate = new Cacheable();

    public AbstractCacheableRecord(final String theStoreName,
                                   final int thePrimaryRecordPropertyCount ) {

        // The property count is passed on as the field count, which only sizes the field map.
        super(theStoreName, thePrimaryRecordPropertyCount);
    }
   
    /** Implementation provided by ICacheable
     * @see com.brabelia.repository.cache.ICacheable#compareTo(java.lang.Object)
     */
    public int compareTo(Object otherRecord) {
        // Ordering comes entirely from the delegate, so two records with equal fields can still
        // compare as different.
        return delegate.compareTo(otherRecord);
    }

    /** Implementation provided by ICacheable
     * @see com.brabelia.repository.cache.ICacheable#getCacheId()
     */
    public long getCacheId() {
        return delegate.getCacheId();
    }

    /** Implementation provided by ICacheable
     * @see com.brabelia.repository.cache.ICacheable#isUncacheable()
     */
    public boolean isUncacheable() {
        return delegate.isUncacheable();
    }

    /** Implementation provided by ICacheable
     * @see com.brabelia.repository.cache.ICacheable#setCacheManager(com.brabelia.repository.cache.AbstractCacheManager)
     */
    public void setCacheManager(AbstractCacheManager cacheManager) {
        delegate.setCacheManager(cacheManager);
    }

    /**
     * @see com.brabelia.repository.record.AbstractRecord#setPersistenceNeeded(boolean)
     */
    public void setPersistenceNeeded(boolean theExists) {
        // The persistence flag is set first, then the cacheability is derived from it, so the two
        // always agree after this call.
        super.setPersistenceNeeded(theExists);

        // Anything that doesn't need persistence is uncacheable
        setUncacheable( ( !theExists ) );
    }

    /** Implementation provided by ICacheable
     * @see com.brabelia.repository.cache.ICacheable#setUncacheable(boolean)
     */
    public void setUncacheable(boolean theUnCacheable) {
        // Called from setPersistenceNeeded as well, so a later make... call overwrites any value
        // set here directly.
        delegate.setUncacheable(theUnCacheable);
    }

    public String toString() {
        // The result is the delegate's text with the record's text spliced in. It assumes the
        // delegate's text ends in one closing character.
        StringBuffer buf = new StringBuffer((delegate.toString()));

        // Insert the record's text just before the delegate's closing character
        int lastIndex = buf.length() - 1;
        // Both inserts use the same index, so the comma inserted second lands before the record
        // text. For example, "C[1]" with record "R" becomes "C[1, R]".
        buf.insert(lastIndex, super.toString());
        buf.insert(lastIndex, ", "); //$NON-NLS-1$

        return buf.toString();
    }

    /** Implementation provided by ICacheable
     * @see com.brabelia.repository.cache.ICacheable#touch()
     */
    public void touch() {
        delegate.touch();        
    }

    
}
