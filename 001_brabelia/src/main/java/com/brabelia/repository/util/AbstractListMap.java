package com.brabelia.repository.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * Array-based Map implementation.  The values act as keys and are
 * stored in a <code>List</code>.  Most of the <code>Map</code>
 * interface is not supported, but the main API should work.
 */
public abstract class AbstractListMap implements Map {
    /**
     * Each value carries its own key; lookups compare values against the key through
     * valueKeyEqualsKey.
     */
    private List values;
    
    /** 
     * Create a map with the specified expected number of fields, used as the
     * initial capacity of the underlying <code>List</code>.
     * @param fieldCount the expected number of fields
     */
    public AbstractListMap(final int fieldCount) {
        values = new ArrayList(fieldCount);
    }
    
    /**
     * @see java.util.Map#clear()
     */
    public void clear() {
        values.clear();
    }
    
    /**
     * @see java.util.Map#containsKey(java.lang.Object)
     */
    public boolean containsKey(final Object key) {
        // Unsupported Map operations throw instead of returning an answer.
        throw new RuntimeException();
    }
    
    /**
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    public boolean containsValue(final Object value) {
        return values.contains(value);
    }
    
    /**
     * @see java.util.Map#entrySet()
     */
    public Set entrySet() {
        throw new RuntimeException();
    }
    
    /**
     * @see java.util.Map#get(java.lang.Object)
     */
    public Object get(final Object key) {
        // Linear search, so lookups cost time proportional to the number of values.
        final int valueSize = values.size();
        for (int ndx = 0; ndx < valueSize; ++ndx) {
            final Object val = values.get(ndx);
            if (this.valueKeyEqualsKey(val, key)) {
                return val;
            }
        }
        return null;
    }

    /**
     * @see java.util.Map#isEmpty()
     */
    public boolean isEmpty() {
        return values.isEmpty();
    }
    
    /**
     * @see java.util.Map#keySet()
     */
    public Set keySet() {
        throw new RuntimeException();
    }
    
    /**
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    public Object put(final Object key, final Object value) {
        Object val;
        // Replaces in place the first value matching the key and returns the old one; otherwise
        // appends and returns null, as Map.put does for a new key. The key argument itself is
        // never stored.
        for (int i = 0; i < values.size(); ++i) {
            val = values.get(i);
            if (this.valueKeyEqualsKey(val, key)) {
                values.set(i, value);
                return val;
            }
        }
        values.add(value);
        return null;
    }
    
    /** 
     * Subclasses must implement to return whether the specified key matches the
     * specified value.
     * @param value the map's value
     * @param key the key to match with the value
     * @return whether the value equals that key
     */
    protected abstract boolean valueKeyEqualsKey(Object value, Object key);

    /**
     * @see java.util.Map#putAll(java.util.Map)
     */
    public void putAll(final Map t) {
        throw new RuntimeException();
    }
    
    /**
     * @see java.util.Map#remove(java.lang.Object)
     */
    public Object remove(final Object key) {
        throw new RuntimeException();
    }
    
    /**
     * @see java.util.Map#size()
     */
    public int size() {
        return values.size();
    }
    
    /**
     * @see java.util.Map#values()
     */
    public Collection values() {
        // Returns the live backing list, so changes through it alter this map.
        return values;
    }

}
