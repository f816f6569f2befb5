package com.brabelia.core.proxy;

/**
 * One link of a service call chain (see {@link ServiceProxyFactory}): it does its work around
 * {@link ServiceInvocation#invokeNext()} and returns the result.
 */
public interface ServiceInterceptor {

    /**
     * Must call invokeNext at most once to pass the call on.
     */
    Object invoke(ServiceInvocation invocation) throws Throwable;
}
