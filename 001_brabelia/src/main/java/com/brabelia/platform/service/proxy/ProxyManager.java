package com.brabelia.platform.service.proxy;

import com.brabelia.platform.registry.BrabeLiaRegistry;
import com.brabelia.platform.registry.ServiceRegistryBinding;
import com.brabelia.platform.service.api.ServiceInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Makes the proxies that stand for all the services of one type in the cluster. A proxy passes each
 * call to an open service of the type; when the call fails with a RemoteException it marks that
 * service as bad in the registry and tries the next one.
 */
public class ProxyManager {

    private final BrabeLiaRegistry registry;
    private final Map proxies = new HashMap();

    public ProxyManager(BrabeLiaRegistry registry) {
        this.registry = registry;
    }

    /**
     * @param type the service type
     * @param props not used by this proxy manager
     * @return the proxy of the type, or null while no service of the type is open
     */
    public synchronized ServiceInterface findOrCreateProxy(final String type, Properties props) {
        // One proxy per type, kept once made. It is made only while a service of the type is
        // active. Later calls return the cached proxy even when none is active.
        ServiceInterface proxy = (ServiceInterface)proxies.get(type);
        List services = registry.getActiveServices(type);
        if (proxy == null && !services.isEmpty()) {
            Object first = ((ServiceRegistryBinding)services.get(0)).getService();
            // getInterfaces lists only the interfaces declared directly by the first service's
            // class. One of them must be or extend ServiceInterface, or the cast throws
            // ClassCastException.
            proxy = (ServiceInterface)Proxy.newProxyInstance(first.getClass().getClassLoader(), first.getClass().getInterfaces(), new InvocationHandler() {
                public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                    RemoteException last = new RemoteException("No open service of type " + type); //$NON-NLS-1$
                    // The active list is fetched on every call, so services added or marked bad
                    // since the proxy was made are seen.
                    for (Iterator it = registry.getActiveServices(type).iterator(); it.hasNext();) {
                        ServiceRegistryBinding binding = (ServiceRegistryBinding)it.next();
                        try {
                            // Each service must implement the interface that declares the method.
                            // Otherwise invoke throws IllegalArgumentException, which is not
                            // retried.
                            return method.invoke(binding.getService(), args);
                        } catch (InvocationTargetException e) {
                            // Only a RemoteException moves on to the next service. Any other
                            // failure goes to the caller unwrapped and no other service is tried.
                            if (!(e.getCause() instanceof RemoteException)) {
                                throw e.getCause();
                            }
                            last = (RemoteException)e.getCause();
                            registry.markServiceAsBad(binding.getServiceID());
                        }
                    }
                    // The last RemoteException is thrown. With no active service, a
                    // RemoteException naming the type is thrown.
                    throw last;
                }
            });
            proxies.put(type, proxy);
        }
        return proxy;
    }
}
