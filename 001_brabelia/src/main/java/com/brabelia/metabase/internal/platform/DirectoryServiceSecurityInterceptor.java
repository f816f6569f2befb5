package com.brabelia.metabase.internal.platform;

import com.brabelia.core.proxy.SecurityContextFactory;
import com.brabelia.core.proxy.ServerSecurityServiceInterceptor;
import com.brabelia.core.proxy.ServiceInvocation;

/**
 * Security of the legacy directory service calls: a call runs as the user its arguments name
 * (<code>submitRequest(sessionId, userName, message)</code>); a call without one (<code>ping</code>)
 * runs as the directory service itself.
 */
class DirectoryServiceSecurityInterceptor extends ServerSecurityServiceInterceptor {

    DirectoryServiceSecurityInterceptor(SecurityContextFactory securityContextFactory) {
        super(securityContextFactory);
    }

    public Object invoke(ServiceInvocation invocation) throws Throwable {
        Object[] args = invocation.getArguments();
        // The user is the second argument when it is a String, as in submitRequest. Otherwise, as
        // for ping, the call runs as "DirectoryService".
        invocation.setLocalAttribute(USER_NAME_ATTRIBUTE, args.length > 1 && args[1] instanceof String ? args[1] : "DirectoryService"); //$NON-NLS-1$
        return super.invoke(invocation);
    }
}
