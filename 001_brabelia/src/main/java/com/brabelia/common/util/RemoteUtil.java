package com.brabelia.common.util;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.rmi.ssl.SslRMIClientSocketFactory;
import javax.rmi.ssl.SslRMIServerSocketFactory;

/**
 * Exports objects for remote calls and tells in which kind of server this VM runs.
 */
public final class RemoteUtil {

    /** The system property naming the deployment platform; absent means "standalone". */
    private static final String PLATFORM_PROPERTY = "brabelia.deployment.platform"; //$NON-NLS-1$

    private RemoteUtil() {
    }

    /** Exports the object on an anonymous port with plain sockets. */
    public static void exportObject(Remote obj) throws RemoteException {
        exportObject(obj, false);
    }

    /** Exports the object on an anonymous port, over SSL sockets when <code>encrypted</code>. */
    public static void exportObject(Remote obj, boolean encrypted) throws RemoteException {
        if (encrypted) {
            // Port 0 lets RMI pick a free port. The client factory travels with the stub, so
            // callers also connect over SSL, using the default SSL context.
            UnicastRemoteObject.exportObject(obj, 0, new SslRMIClientSocketFactory(), new SslRMIServerSocketFactory());
        } else {
            UnicastRemoteObject.exportObject(obj, 0);
        }
    }

    /** @return the deployment platform of this VM, "standalone" when it runs outside an application server */
    public static String getAppServerType() {
        // Any value set is returned as given; nothing checks it.
        return System.getProperty(PLATFORM_PROPERTY, "standalone"); //$NON-NLS-1$
    }
}
