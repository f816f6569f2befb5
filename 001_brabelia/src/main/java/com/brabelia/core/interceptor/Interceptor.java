package com.brabelia.core.interceptor;

/**
 * One link of an {@link InterceptorStack}: processes an invocation, usually passing it on to the
 * next link, and returns the result.
 */
public interface Interceptor {

    /**
     * Throws whatever the invocation or a later link throws.
     */
    Object invoke(Object invocation) throws Throwable;
}
