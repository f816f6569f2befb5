package com.brabelia.core.factory;

/**
 * A factory whose objects are made by {@link #createDirect()} and handed out as its
 * {@link FactoryStrategy} decides; subclasses add a typed create method over {@link #baseCreate()}.
 */
public abstract class BaseFactory {

    /**
     * Fixed at construction; every baseCreate call goes through it.
     */
    private final FactoryStrategy strategy;

    /** @param strategy the factory strategy, never <code>null</code> */
    protected BaseFactory(FactoryStrategy strategy) {
        this.strategy = strategy;
    }

    /** @return a new object */
    protected abstract Object createDirect();

    /** @return the object the strategy chooses */
    protected Object baseCreate() {
        // Passes this factory so the strategy can call createDirect when it wants a new object.
        return this.strategy.create(this);
    }
}
