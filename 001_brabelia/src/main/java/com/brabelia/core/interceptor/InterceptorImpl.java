package com.brabelia.core.interceptor;

/**
 * An {@link Interceptor} built from three hooks: {@link #preProcess} may replace the invocation,
 * which then stands as the result; {@link #postProcess} may replace the result;
 * {@link #processException} sees any exception thrown on the way, which is then rethrown.
 */
public class InterceptorImpl implements Interceptor {

    /**
     * Only Exceptions reach processException; Errors and other Throwables pass through untouched.
     */
    public Object invoke(Object invocation) throws Throwable {
        try {
            Object processed = preProcess(invocation);
            // The invocation returned by preProcess is passed as both invocation and result.
            return postProcess(processed, processed);
        } catch (Exception e) {
            processException(invocation, e);
            // Rethrown after the hook, so processException can observe the failure but cannot
            // swallow it.
            throw e;
        }
    }

    /** @return the invocation to pass on; this one returns it unchanged */
    protected Object preProcess(Object invocation) throws Exception {
        return invocation;
    }

    /** @return the result to return; this one returns it unchanged */
    protected Object postProcess(Object invocation, Object result) throws Exception {
        return result;
    }

    /** Called before the exception is rethrown; this one does nothing. */
    protected void processException(Object invocation, Exception exception) {
    }
}
