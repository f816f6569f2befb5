package com.brabelia.core.proxy;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes service objects out of interceptor chains: each call on the made object goes through the
 * interceptors in array order and ends in the terminal interceptor.
 */
public class ServiceProxyFactory {

    /**
     * @return a {@link Proxy} implementing <code>serviceInterface</code>; equals, hashCode and
     * toString are answered by the proxy itself, every other method by the chain
     */
    public Object create(final Class serviceInterface, final ServiceInterceptor[] interceptors,
                         final TerminalServiceInterceptor terminal) {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Proxy dispatches only equals, hashCode and toString from Object, so the last
                // return below serves toString.
                if (method.getDeclaringClass() == Object.class) {
                    if (method.getName().equals("equals")) { //$NON-NLS-1$
                        // Identity equality, matching the identity hash below.
                        return Boolean.valueOf(proxy == args[0]);
                    }
                    if (method.getName().equals("hashCode")) { //$NON-NLS-1$
                        return Integer.valueOf(System.identityHashCode(proxy));
                    }
                    return "ServiceProxy[" + serviceInterface.getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
                }
                // Each call gets a fresh invocation, so the chain position starts at 0 and
                // attributes are never shared between calls.
                return new ChainInvocation(method, args, interceptors, terminal).invokeNext();
            }
        };
        return Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class[] {serviceInterface}, handler);
    }

    /**
     * Runs a call that arrived as a struct (see {@link ServiceInvocation#toStruct()}) through the
     * chain, with the attributes that travelled with it.
     * @return what the chain returns; throws what the chain throws
     */
    public Object invoke(Method method, ServiceInvocationStruct call, ServiceInterceptor[] interceptors,
                         TerminalServiceInterceptor terminal) throws Throwable {
        // The method is passed in; call.methodName and call.parameterTypes are not used here.
        ChainInvocation invocation = new ChainInvocation(method, call.arguments, interceptors, terminal);
        if (call.attributes != null) {
            // Copied before the chain starts, so the first interceptor already sees the travelling
            // attributes.
            invocation.attributes.putAll(call.attributes);
        }
        return invocation.invokeNext();
    }

    /** A call running through the chain; each invokeNext moves one link on. */
    static class ChainInvocation extends ServiceInvocation {

        private final Method method;
        private final Object[] args;
        private final ServiceInterceptor[] interceptors;
        private final TerminalServiceInterceptor terminal;
        private final HashMap attributes = new HashMap();
        private final Map localAttributes = new HashMap();
        /**
         * Index of the next link: 0 to length - 1 for interceptors, length for the terminal one.
         */
        private int next;

        ChainInvocation(Method method, Object[] args, ServiceInterceptor[] interceptors, TerminalServiceInterceptor terminal) {
            this.method = method;
            // Proxy passes null for a method without parameters; an empty array keeps getArguments
            // non-null.
            this.args = args == null ? new Object[0] : args;
            // With no interceptors the call goes straight to the terminal one.
            this.interceptors = interceptors == null ? new ServiceInterceptor[0] : interceptors;
            this.terminal = terminal;
        }

        public String getMethodName() {
            return this.method.getName();
        }

        public Object[] getArguments() {
            return this.args;
        }

        public Object getAttribute(String key) {
            return this.localAttributes.containsKey(key) ? this.localAttributes.get(key) : this.attributes.get(key);
        }

        public void setAttribute(String key, Serializable value) {
            this.attributes.put(key, value);
        }

        public void setLocalAttribute(String key, Object value) {
            this.localAttributes.put(key, value);
        }

        public Object invokeNext() throws Throwable {
            // Incremented before the call, so nested invokeNext calls move along the chain. For
            // example, with 2 interceptors the third call reaches the terminal one and a fourth
            // throws.
            int i = this.next++;
            if (i < this.interceptors.length) {
                return this.interceptors[i].invoke(this);
            }
            if (i == this.interceptors.length) {
                return this.terminal.invoke(this);
            }
            throw new IllegalStateException("invokeNext called after the terminal interceptor"); //$NON-NLS-1$
        }

        public Object invokeOn(Object target) throws Throwable {
            try {
                return this.method.invoke(target, this.args);
            } catch (InvocationTargetException e) {
                // Unwrapped, so callers see the method's own exception rather than the reflection
                // wrapper.
                throw e.getTargetException();
            }
        }

        public ServiceInvocationStruct toStruct() {
            ServiceInvocationStruct struct = new ServiceInvocationStruct();
            struct.methodName = this.method.getName();
            struct.parameterTypes = this.method.getParameterTypes();
            struct.arguments = this.args;
            // The attributes are copied, so later setAttribute calls do not change this struct;
            // the arguments array is shared, not copied.
            struct.attributes = new HashMap(this.attributes);
            return struct;
        }
    }
}
