package com.brabelia.platform.registry;

import com.brabelia.platform.PlatformPlugin;
import com.brabelia.platform.registry.exception.RegistryCommunicationException;
import com.brabelia.platform.registry.exception.ResourcePoolMgrNotBoundException;
import com.brabelia.platform.registry.exception.ServiceNotBoundException;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.vm.api.controller.VMControllerInterface;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The registry entry of one VM: its controller and the services and resource pool managers it
 * runs. It travels on the message bus when a registry publishes its state.
 */
public class VMRegistryBinding implements Serializable {

    private final VMControllerID vmControllerID;
    private final VMControllerInterface vmController;
    /**
     * Guarded by this object's lock; readers get copies, so they can iterate without holding it.
     */
    private final List services = new ArrayList();
    private final List resourcePoolMgrs = new ArrayList();

    /**
     * @param vmController the remote stub of the controller, null when the VM runs in local mode
     */
    public VMRegistryBinding(VMControllerID vmControllerID, VMControllerInterface vmController) {
        this.vmControllerID = vmControllerID;
        this.vmController = vmController;
    }

    public VMControllerID getVMControllerID() {
        return vmControllerID;
    }

    public String getHostName() {
        return vmControllerID.getHostName();
    }

    /** @throws RegistryCommunicationException when the controller has no remote stub */
    public VMControllerInterface getVMController() throws RegistryCommunicationException {
        if (vmController == null) {
            // In local mode there is no stub to call; VMPollingThread takes this exception to mean
            // there is nothing to reach.
            throw new RegistryCommunicationException(null, "ERR.014.006.0019", PlatformPlugin.Util.getString("ERR.014.006.0019", vmControllerID)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return vmController;
    }

    public synchronized void addServiceBinding(ServiceRegistryBinding binding) {
        // Duplicates are not checked; lookups by ID return the first matching binding.
        services.add(binding);
    }

    /** @return a copy of the list of all {@link ServiceRegistryBinding}s of the VM */
    public synchronized List getServiceRegistryBindings() {
        return new ArrayList(services);
    }

    /** @return the bindings of the services of the type, of all services when the type is null */
    public List getServices(String serviceType) {
        List result = new ArrayList();
        // Iterates over a copy, so the lock is not held while filtering.
        for (Iterator it = getServiceRegistryBindings().iterator(); it.hasNext();) {
            ServiceRegistryBinding binding = (ServiceRegistryBinding)it.next();
            if (serviceType == null || serviceType.equals(binding.getServiceType())) {
                result.add(binding);
            }
        }
        return result;
    }

    /** @return the bindings of {@link #getServices} whose service is open */
    public List getActiveServices(String serviceType) {
        // getServices returns a new list, so removing entries here leaves the VM's own list
        // unchanged.
        List result = getServices(serviceType);
        for (Iterator it = result.iterator(); it.hasNext();) {
            // isActive makes one remote call per service; an unreachable service is dropped.
            if (!((ServiceRegistryBinding)it.next()).isActive()) {
                it.remove();
            }
        }
        return result;
    }

    public ServiceRegistryBinding getServiceRegistryBinding(ServiceID serviceID) throws ServiceNotBoundException {
        for (Iterator it = getServiceRegistryBindings().iterator(); it.hasNext();) {
            ServiceRegistryBinding binding = (ServiceRegistryBinding)it.next();
            if (binding.getServiceID().equals(serviceID)) {
                return binding;
            }
        }
        // An ID that is not bound throws; this method never returns null.
        throw new ServiceNotBoundException("ERR.014.006.0011", PlatformPlugin.Util.getString("ERR.014.006.0011", serviceID)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public ServiceInterface getService(ServiceID serviceID) throws ServiceNotBoundException {
        return getServiceRegistryBinding(serviceID).getService();
    }

    /** @return a copy of the list of the {@link ResourcePoolMgrBinding}s of the VM */
    public synchronized List getAllResourcePoolMgrBindings() {
        return new ArrayList(resourcePoolMgrs);
    }

    public synchronized ResourcePoolMgrBinding getResourcePoolMgrBinding(ResourcePoolMgrID id) throws ResourcePoolMgrNotBoundException {
        // Iterates over the list itself, which is safe because this synchronized method holds the
        // lock.
        for (Iterator it = resourcePoolMgrs.iterator(); it.hasNext();) {
            ResourcePoolMgrBinding binding = (ResourcePoolMgrBinding)it.next();
            if (binding.getID().equals(id)) {
                return binding;
            }
        }
        // An ID that is not bound throws; this method never returns null.
        throw new ResourcePoolMgrNotBoundException("ERR.014.006.0010", PlatformPlugin.Util.getString("ERR.014.006.0010", id)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String toString() {
        return "VM " + vmControllerID; //$NON-NLS-1$
    }
}
