package com.brabelia.platform.registry;

import com.brabelia.common.messaging.MessageBus;
import com.brabelia.common.messaging.MessagingException;
import com.brabelia.platform.PlatformPlugin;
import com.brabelia.platform.registry.event.RegistryEvent;
import com.brabelia.platform.registry.exception.RegistryException;
import com.brabelia.platform.service.api.ServiceBusInterface;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;

/**
 * The registry of a server VM: it holds the binding of its own VM, publishes it on the message bus
 * (when bound and whenever another registry comes alive), and serves as the service bus through
 * which the services of the VM reach the services of the cluster.
 */
public class ClusteredRegistry extends BrabeLiaRegistryImpl implements ServiceBusInterface {

    private VMRegistryBinding localBinding;

    public ClusteredRegistry(MessageBus messageBus) throws RegistryException {
        super(messageBus);
    }

    /** Registers the binding of this VM and publishes it to the other registries. */
    public void bindLocalVM(VMRegistryBinding binding) throws RegistryException {
        // Stored first, so that broadcastLocalState, which also runs when another registry comes
        // alive, has a binding to send.
        localBinding = binding;
        setVMControllerID(binding.getVMControllerID());
        getLocalHostRegistryBinding().updateVMRegistryBinding(binding);
        // Local listeners hear of the change before the other registries are told.
        sendRegistryChangedEvent();
        broadcastLocalState();
    }

    protected void broadcastLocalState() throws RegistryException {
        // Nothing is sent before bindLocalVM has run or when there is no message bus.
        if (localBinding != null && messageBus != null) {
            try {
                // Type 1: the state of this VM, with its own controller ID as the sender.
                messageBus.processEvent(new RegistryEvent(this, 1, localBinding.getVMControllerID(), localBinding));
            } catch (MessagingException e) {
                throw new RegistryException(e, "ERR.014.006.0020", PlatformPlugin.Util.getString("ERR.014.006.0020")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /** @return the proxy of the services of the type, see {@link #getProxy} */
    public ServiceInterface getService(String serviceType) throws ServiceException {
        ServiceInterface service = getProxy(serviceType, null);
        // A missing proxy becomes a ServiceException, so callers never receive null.
        if (service == null) {
            throw new ServiceException(PlatformPlugin.Util.getString("ClusteredRegistry.no_service", serviceType)); //$NON-NLS-1$
        }
        return service;
    }
}
