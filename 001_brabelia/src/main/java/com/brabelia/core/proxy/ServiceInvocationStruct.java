package com.brabelia.core.proxy;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The serializable content of a {@link ServiceInvocation}: the called method, its arguments and
 * the attributes set with {@link ServiceInvocation#setAttribute} (local attributes are left out).
 */
public class ServiceInvocationStruct implements Serializable {

    public String methodName;
    public Class[] parameterTypes;
    public Object[] arguments;
    /**
     * Declared as HashMap, which is Serializable, so the struct serializes as a whole.
     */
    public HashMap attributes;
}
