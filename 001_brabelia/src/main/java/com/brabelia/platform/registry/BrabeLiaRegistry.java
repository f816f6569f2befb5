package com.brabelia.platform.registry;

import com.brabelia.core.event.EventBroker;
import com.brabelia.platform.service.api.ServiceID;

import java.util.List;

/**
 * The registry of the cluster: the VM controllers of each host and the services that each VM
 * runs. Local listeners hear of every change through the {@link EventBroker} methods.
 */
public interface BrabeLiaRegistry extends EventBroker {

    /** @return the {@link ServiceRegistryBinding}s of the open services of the type in the cluster */
    List getActiveServices(String serviceType);

    /** Tells the registry that calls to the service are failing. */
    void markServiceAsBad(ServiceID serviceID);
}
