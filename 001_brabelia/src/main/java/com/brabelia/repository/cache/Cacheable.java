/*
 * A base ICacheable whose cache id orders instances by when they were last touched, and which
 * reports each change of its uncacheable flag to its current manager.
 */
package com.brabelia.repository.cache;

import com.brabelia.repository.core.util.ClassUtil;

public class Cacheable implements ICacheable {

    /**
     * Shared by all instances, so each touch takes the next value of a single sequence.
     */
    private static long nextCacheId;
    private long cacheId;
    private boolean isUncacheable = true;
    private AbstractCacheManager manager;

    /**
     * A lower id means touched earlier, so sorting puts the oldest entry first.
     */
    public int compareTo(Object cacheable) {
        ICacheable that = (ICacheable) cacheable;
        return (int) (cacheId - that.getCacheId());
    }

    public long getCacheId() {
        return cacheId;
    }

    public boolean isUncacheable() {
        return isUncacheable;
    }

    public void setCacheManager(AbstractCacheManager manager) {
        this.manager = manager;
    }

    public void setUncacheable(boolean uncacheable) {
        if (isUncacheable != uncacheable) {
            this.isUncacheable = uncacheable;
            if (manager != null) {
                manager.cacheableUpdated(this);
            }
        }
    }

    public String toString() {
        return ClassUtil.toString(this, 0);
    }

    public void touch() {
        cacheId = ++nextCacheId;
    }

}
