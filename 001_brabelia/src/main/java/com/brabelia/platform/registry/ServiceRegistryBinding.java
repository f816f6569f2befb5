package com.brabelia.platform.registry;

import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.ServiceInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * The registry entry of one service: its ID, its type and the remote stub that reaches it.
 */
public class ServiceRegistryBinding implements Serializable {

    private final ServiceID serviceID;
    private final String serviceType;
    private final ServiceInterface service;

    public ServiceRegistryBinding(ServiceID serviceID, String serviceType, ServiceInterface service) {
        this.serviceID = serviceID;
        this.serviceType = serviceType;
        this.service = service;
    }

    public ServiceID getServiceID() {
        return serviceID;
    }

    public String getServiceType() {
        return serviceType;
    }

    public ServiceInterface getService() {
        return service;
    }

    /** @return whether the service answers and is open; a service that cannot be reached is not */
    public boolean isActive() {
        // Each call asks the service through its remote stub; the answer is not cached.
        try {
            return service.getCurrentState() == ServiceInterface.STATE_OPEN;
        } catch (RemoteException e) {
            // An unreachable service counts as not open, so it drops out of the active lists
            // instead of making them fail.
            return false;
        }
    }

    public String toString() {
        return serviceType + " " + serviceID; //$NON-NLS-1$
    }
}
