package com.brabelia.core.factory;

/**
 * Decides, for a {@link BaseFactory}, whether a call to create makes a new object or hands out one
 * made or given earlier.
 */
public interface FactoryStrategy {

    /** @return the object that the factory's create call gives */
    Object create(BaseFactory factory);
}
