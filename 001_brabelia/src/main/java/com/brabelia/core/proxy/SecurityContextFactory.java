package com.brabelia.core.proxy;

import com.brabelia.core.factory.BaseFactory;
import com.brabelia.core.factory.FactoryStrategy;

/**
 * Hands out {@link SecurityContext}s as its strategy decides (e.g. one per thread). Contexts it
 * makes start with the user name given at construction, or none.
 */
public class SecurityContextFactory extends BaseFactory {

    private final String userName;

    public SecurityContextFactory(FactoryStrategy strategy) {
        this(strategy, null);
    }

    /** @param userName the fixed user name of every context made, e.g. an administrator's */
    public SecurityContextFactory(FactoryStrategy strategy, String userName) {
        super(strategy);
        this.userName = userName;
    }

    protected Object createDirect() {
        // Each new context starts with the fixed user name, or null with the one-argument
        // constructor.
        return new SecurityContext(this.userName);
    }

    public SecurityContext create() {
        // The cast holds only while the strategy's objects come from createDirect or are
        // SecurityContexts set on it.
        return (SecurityContext)baseCreate();
    }
}
