package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.core.factory.BaseFactory;
import com.brabelia.core.factory.FactoryStrategy;

/** the factory for {@link JdbcConnectionContext}s */
public class JdbcConnectionContextFactory extends BaseFactory {

	/**
	 * Constructor for {@link JdbcConnectionContextFactory}
	 * @param engine the factory strategy, never <code>null</code>
	 */
	public JdbcConnectionContextFactory(FactoryStrategy engine) {
		super(engine);
	}

	/** @see com.brabelia.core.factory.BaseFactory#createDirect() */
	protected Object createDirect() {
		// Returns a new empty context; whether create() shares one instance between callers
		// depends on the factory strategy.
		return new JdbcConnectionContext();
	}

	/** Create a {@link JdbcConnectionContext} */
    public JdbcConnectionContext create() {
        // The interceptors expect create() to give them the context JdbcConnectionInterceptor
        // filled, so the strategy decides that sharing.
        return (JdbcConnectionContext)this.baseCreate();
    }    
}
