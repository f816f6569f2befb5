package com.brabelia.core.proxy;

import com.brabelia.core.BrabeLiaRuntimeException;

/**
 * The first link of a server-side chain: it takes the caller's user name from the invocation's
 * {@link #USER_NAME_ATTRIBUTE} attribute, which the client side sets, and puts it into the
 * {@link SecurityContext} that its factory gives this thread while the rest of the chain runs.
 * A call without a user name is refused.
 */
public class ServerSecurityServiceInterceptor implements ServiceInterceptor {

    /** The invocation attribute holding the caller's user name. */
    public static final String USER_NAME_ATTRIBUTE = "brabelia.security.userName"; //$NON-NLS-1$

    private final SecurityContextFactory securityContextFactory;

    public ServerSecurityServiceInterceptor(SecurityContextFactory securityContextFactory) {
        this.securityContextFactory = securityContextFactory;
    }

    public Object invoke(ServiceInvocation invocation) throws Throwable {
        // getAttribute looks at local attributes first, so a local attribute of this name
        // overrides the one sent by the client.
        Object userName = invocation.getAttribute(USER_NAME_ATTRIBUTE);
        // An attribute that is missing, not a String or empty refuses the call before any context
        // is touched.
        if (!(userName instanceof String) || ((String)userName).length() == 0) {
            throw new BrabeLiaRuntimeException("The call of " + invocation.getMethodName() + " carries no user name."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        SecurityContext context = this.securityContextFactory.create();
        context.setUserName((String)userName);
        try {
            return invocation.invokeNext();
        } finally {
            // Cleared even when the chain throws, so a context that the strategy hands out again
            // does not keep this caller's name.
            context.setUserName(null);
        }
    }
}
