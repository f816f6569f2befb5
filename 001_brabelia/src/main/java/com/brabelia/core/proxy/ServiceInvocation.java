package com.brabelia.core.proxy;

import java.io.Serializable;

/**
 * One call of a service method on its way through the interceptor chain. Attributes set with
 * {@link #setAttribute} travel with the call ({@link #toStruct()}); local attributes stay in this VM.
 */
public abstract class ServiceInvocation {

    public abstract String getMethodName();

    public abstract Object[] getArguments();

    /** @return the local or travelling attribute of that name, local first; null if none */
    public abstract Object getAttribute(String key);

    /**
     * Must be Serializable because toStruct copies these attributes into the struct that is sent
     * on.
     */
    public abstract void setAttribute(String key, Serializable value);

    /**
     * Local attributes may be any object; toStruct leaves them out.
     */
    public abstract void setLocalAttribute(String key, Object value);

    /** Passes the call to the next interceptor of the chain, or the terminal one after the last. */
    public abstract Object invokeNext() throws Throwable;

    /** Calls the method with the arguments on the target, throwing what the method throws. */
    public abstract Object invokeOn(Object target) throws Throwable;

    public abstract ServiceInvocationStruct toStruct();
}
