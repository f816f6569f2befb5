/*
 * Logs each request passing through the request-processing interceptor chain. preProcess records
 * the invocation before it is handled, postProcess records it afterwards with or without its
 * result, and processException records failures at error level with the exception attached. Every
 * override logs first and then delegates to InterceptorImpl, so the chain's own handling of the
 * value is unchanged.
 */
package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.core.interceptor.InterceptorImpl;
import com.brabelia.core.log.Logger;
import com.brabelia.metabase.repository.MetabaseRepositoryConfigSource;
import com.brabelia.metabase.repository.RepositoryPlugin;

import org.eclipse.core.runtime.IStatus;

/**
 * This class is used as a Interceptor in the Request Processing framework.
 */
public class MessageLoggerInterceptor extends InterceptorImpl {


    /**
     * Supplied by the constructor; every logging override dereferences it.
     */
    private Logger logger;

    /**
     * Construct an instance of MessageLoggerInterceptor.
     */
    public MessageLoggerInterceptor( final MetabaseRepositoryConfigSource configSrc, Logger logger) {
        super();
        // initialize runs before the logger is assigned, so a subclass override of initialize sees
        // a null logger.
        this.initialize( configSrc );
        this.logger = logger;
    }


    protected void initialize( final MetabaseRepositoryConfigSource configSrc ) {
    }
    
    @Override
    protected void processException(Object invocation, Exception exception) {
    	logger.log(IStatus.ERROR, exception, RepositoryPlugin.Util.getString("MessageLoggerInterceptor.processException_on_invocation_1", invocation)); //$NON-NLS-1$
        super.processException(invocation, exception);
    }
    
    @Override
    protected Object postProcess(Object invocation, Object result) throws Exception {
    	// Reference equality: when the chain handed back the invocation itself, the shorter
    	// message without a separate result is logged.
    	if (invocation == result) {
            logger.log(IStatus.INFO, RepositoryPlugin.Util.getString("MessageLoggerInterceptor.postProcess_on_invocation_1", invocation)); //$NON-NLS-1$
    	} else {
            logger.log(IStatus.INFO, RepositoryPlugin.Util.getString("MessageLoggerInterceptor.postProcess_on_invocation_with_result_2", invocation, result)); //$NON-NLS-1$
    	}
        return super.postProcess(invocation, result);
    }
    
    @Override
    protected Object preProcess(Object invocation) throws Exception {
        logger.log(IStatus.INFO, RepositoryPlugin.Util.getString("MessageLoggerInterceptor.preProcess_on_invocation_3", invocation)); //$NON-NLS-1$
        return super.preProcess(invocation);
    }
}
