package com.brabelia.core.interceptor;

/**
 * An {@link InterceptorStack} entered at the interceptor given at construction.
 */
public class InterceptorStackImpl implements InterceptorStack {

    /**
     * Fixed at construction; the stack never changes its entry.
     */
    private final Interceptor first;

    public InterceptorStackImpl(Interceptor first) {
        this.first = first;
    }

    public Interceptor getFirstInterceptor() {
        return this.first;
    }
}
