/*
 * A placeholder interceptor that passes values through unchanged. preProcess and postProcess both
 * return the invocation as is without calling the superclass; only processException delegates.
 */
package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.core.interceptor.InterceptorImpl;
import com.brabelia.metabase.repository.MetabaseRepositoryConfigSource;

/**
 * This class is used as a Interceptor in the Request Processing framework.
 */
public class MessageValidatorInterceptor extends InterceptorImpl {

    /**
     * Construct an instance of MessageValidatorInterceptor.
     */
    public MessageValidatorInterceptor( final MetabaseRepositoryConfigSource configSrc ) {
        super();
        this.initialize( configSrc );
    }

    protected void initialize( final MetabaseRepositoryConfigSource configSrc ) {
    }
    
    @Override
    protected void processException(Object invocation, Exception exception) {
        super.processException(invocation, exception);
    }
    
    @Override
    protected Object postProcess(Object invocation, Object result) throws Exception {
        // The result argument is ignored, and the invocation object is what the chain receives
        // back from this step.
        return invocation;
    }
    
    @Override
    protected Object preProcess(Object invocation) throws Exception {
        return invocation;
    }
}
