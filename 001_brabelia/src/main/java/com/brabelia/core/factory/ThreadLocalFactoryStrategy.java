package com.brabelia.core.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each thread one object per factory: the first create call on a thread makes it, later
 * calls on that thread return the same object.
 */
public class ThreadLocalFactoryStrategy implements FactoryStrategy {

    /** Per thread: factory to its object. */
    private final ThreadLocal objects = new ThreadLocal() {
        // Each thread gets its own map, so the get and put below need no locking.
        protected Object initialValue() {
            return new HashMap();
        }
    };

    public Object create(BaseFactory factory) {
        Map map = (Map)objects.get();
        Object result = map.get(factory);
        // A null from createDirect is not kept, so the next call on this thread creates again.
        if (result == null) {
            result = factory.createDirect();
            map.put(factory, result);
        }
        return result;
    }
}
