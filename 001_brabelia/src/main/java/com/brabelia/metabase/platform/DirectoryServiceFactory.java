package com.brabelia.metabase.platform;

import com.brabelia.metabase.repository.api.IRepository;
import com.brabelia.platform.registry.exception.RegistryException;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hands out {@link DirectoryServiceProxy}s to the directory service of this VM, which the server
 * start names with {@link #setDirectoryService} when it starts the service.
 */
public class DirectoryServiceFactory {

    private static DirectoryService service;

    public static synchronized void setDirectoryService(DirectoryService directoryService) {
        // Proxies already handed out keep the service they were made with. This affects only later
        // calls to getDirectoryServiceProxy.
        service = directoryService;
    }

    /**
     * @return a proxy to the directory service of this VM; its repository calls run as the server's administrator
     * @throws ServiceException when no directory service was named or it is not open
     */
    public static synchronized DirectoryServiceProxy getDirectoryServiceProxy() throws RegistryException, ServiceException {
        // The target is captured once per proxy, so the proxy keeps using this service even if
        // another is named later.
        final DirectoryService target = service;
        try {
            // isAlive is a remote call, and its RemoteException is rethrown as ServiceException.
            if (target == null || !target.isAlive()) {
                throw new ServiceException(MetabasePlatformPlugin.Util.getString("DirectoryServiceFactory.No_open_directory_service_1")); //$NON-NLS-1$
            }
        } catch (java.rmi.RemoteException e) {
            throw new ServiceException(e, e.getMessage());
        }
        return (DirectoryServiceProxy)Proxy.newProxyInstance(DirectoryServiceProxy.class.getClassLoader(), new Class[] {DirectoryServiceProxy.class},
                                                             new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    // Methods declared by IRepository go to getLocalObject, which is fetched anew
                    // on each call. All others, including Object's equals, hashCode and toString,
                    // go to the service.
                    return method.invoke(method.getDeclaringClass() == IRepository.class ? target.getLocalObject() : target, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so that callers see the method's own
                    // exception.
                    throw e.getTargetException();
                }
            }
        });
    }
}
