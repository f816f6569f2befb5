/*
 * Builds proxies of a small service interface over an interceptor chain and checks the call order:
 * interceptors run in array order, each passing on through invokeNext, and the terminal
 * interceptor runs last. The security interceptor is expected to take the user name that an
 * earlier interceptor set as an invocation attribute. It puts that name in the thread's security
 * context for the rest of the call only. A checked exception thrown by the terminal must reach the
 * caller as the very same object.
 */
package com.brabelia.core.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.brabelia.core.factory.ThreadLocalFactoryStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The service chain rules the repository's interceptors rest on: array order, terminal last,
 * the thread's security context, exceptions passed through unchanged.
 */
public class ServiceProxyFactoryTest {

    /** A service of the kind proxied. */
    public interface Service {
        String get(String path) throws IOException;
    }

    /**
     * Shared by the recorders and the terminal of one test; JUnit builds a new instance for each
     * test method, so every test starts with an empty list.
     */
    private final List calls = new ArrayList();

    private ServiceInterceptor recorder(final String name) {
        return new ServiceInterceptor() {
            public Object invoke(ServiceInvocation invocation) throws Throwable {
                calls.add(name);
                return invocation.invokeNext();
            }
        };
    }

    @Test
    public void callRunsInterceptorsInArrayOrderThenTerminalUnderCallerIdentity() throws Exception {
        final SecurityContextFactory contexts = new SecurityContextFactory(new ThreadLocalFactoryStrategy());
        ServiceInterceptor setUser = new ServiceInterceptor() {
            public Object invoke(ServiceInvocation invocation) throws Throwable {
                // This interceptor comes before the security interceptor in the array, so the
                // attribute is already set when that interceptor runs.
                invocation.setAttribute(ServerSecurityServiceInterceptor.USER_NAME_ATTRIBUTE, "joe"); //$NON-NLS-1$
                return invocation.invokeNext();
            }
        };
        TerminalServiceInterceptor terminal = new TerminalServiceInterceptor() {
            public Object invoke(ServiceInvocation invocation) {
                calls.add("terminal"); //$NON-NLS-1$
                return contexts.create().getUserName() + ":" + invocation.getMethodName() + ":" + invocation.getArguments()[0]; //$NON-NLS-1$ //$NON-NLS-2$
            }
        };
        Service service = (Service)new ServiceProxyFactory().create(Service.class, new ServiceInterceptor[] {
            recorder("a"), setUser, new ServerSecurityServiceInterceptor(contexts), recorder("b")}, terminal); //$NON-NLS-1$ //$NON-NLS-2$

        assertEquals("joe:get:/x", service.get("/x")); //$NON-NLS-1$ //$NON-NLS-2$
        // setUser and the security interceptor record nothing, so only a, b and the terminal
        // appear, in that order.
        assertEquals("[a, b, terminal]", calls.toString()); //$NON-NLS-1$
        // Once the call has returned, the thread's context is expected to carry no user name
        // again.
        assertEquals(null, contexts.create().getUserName());
    }

    @Test
    public void declaredExceptionOfTheChainReachesTheCallerUnchanged() {
        final IOException failure = new IOException("down"); //$NON-NLS-1$
        TerminalServiceInterceptor terminal = new TerminalServiceInterceptor() {
            public Object invoke(ServiceInvocation invocation) throws Throwable {
                throw failure;
            }
        };
        // With an empty interceptor array, the call goes straight to the terminal.
        Service service = (Service)new ServiceProxyFactory().create(Service.class, new ServiceInterceptor[0], terminal);
        try {
            service.get("/x"); //$NON-NLS-1$
            fail();
        } catch (IOException e) {
            assertSame(failure, e);
        }
    }
}
