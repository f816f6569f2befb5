package com.brabelia.core.interceptor;

/**
 * An {@link Interceptor} built from three hooks: {@link #preProcess} may replace the invocation,
 * which then goes to the next interceptor (or, at the end of the stack, stands as the result);
 * {@link #postProcess} may replace the result; {@link #processException} sees any exception
 * thrown on the way, which is then rethrown.
 */
public class InterceptorImpl implements Interceptor {

    private Interceptor next;

    /** Sets the interceptor that the pre-processed invocation is passed to; null ends the stack. */
    public void setNext(Interceptor next) {
        this.next = next;
    }

    public Object invoke(Object invocation) throws Throwable {
        try {
            Object processed = preProcess(invocation);
            Object result = this.next == null ? processed : this.next.invoke(processed);
            return postProcess(processed, result);
        } catch (Exception e) {
            processException(invocation, e);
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
