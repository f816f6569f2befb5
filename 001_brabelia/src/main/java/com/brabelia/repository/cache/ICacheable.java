package com.brabelia.repository.cache;

/**
 * An ICacheable is an object that can be cached by the AbstractCacheManager.
 */
public interface ICacheable extends Comparable {

    /**
     * Eviction order key; refreshed by touch.
     */
    long getCacheId();

    boolean isUncacheable();

    void setCacheManager(AbstractCacheManager manager);

    void setUncacheable(boolean uncacheable);

    void touch();

}
