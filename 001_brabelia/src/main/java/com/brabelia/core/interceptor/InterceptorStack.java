package com.brabelia.core.interceptor;

/**
 * A chain of {@link Interceptor}s; an invocation enters at the first one.
 */
public interface InterceptorStack {

    /**
     * The entry point for every invocation of this stack.
     */
    Interceptor getFirstInterceptor();
}
