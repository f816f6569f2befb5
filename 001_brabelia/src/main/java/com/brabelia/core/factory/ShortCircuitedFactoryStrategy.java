package com.brabelia.core.factory;

/**
 * Hands out the object last given to {@link #setObject}, to every thread and every factory using
 * this strategy; while none is set, each call makes a new object.
 */
public class ShortCircuitedFactoryStrategy implements FactoryStrategy {

    /**
     * Volatile so that an object set on one thread is seen by calls on other threads.
     */
    private volatile Object object;

    public void setObject(Object object) {
        this.object = object;
    }

    public Object create(BaseFactory factory) {
        // Read once into a local, so a concurrent setObject(null) cannot turn the returned value
        // into null.
        Object result = this.object;
        return result != null ? result : factory.createDirect();
    }
}
