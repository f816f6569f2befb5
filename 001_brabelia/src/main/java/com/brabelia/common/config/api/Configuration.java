package com.brabelia.common.config.api;

import java.util.Collection;

/**
 * A configuration: system properties and the hosts, VMs, services, connector bindings, resource
 * pools and deployments of the system.
 */
public interface Configuration extends ComponentObject {

    /**
     * The configuration the system starts with next.
     */
    ConfigurationID NEXT_STARTUP_ID = new ConfigurationID("Next Startup"); //$NON-NLS-1$

    Collection getHosts();

    /**
     * The VMs of the host, or null when it has none.
     */
    Collection getVMsForHost(HostID hostID);

    Collection getConnectorBindings();

    /**
     * Found by name, not full name; null when there is none.
     */
    ConnectorBinding getConnectorBinding(String name);

    Collection getServiceComponentDefns();

    ServiceComponentDefn getServiceComponentDefn(String name);

    /**
     * Found by name, not full name; null when there is none.
     */
    ResourceDescriptor getResourcePool(String name);

    /**
     * The {@link DeployedComponent}s of the VM, or null when it has none.
     */
    Collection getDeployedServicesForVM(VMComponentDefn vm);

    /**
     * Null when the VM is not on that host or has no such service deployed.
     */
    DeployedComponent getDeployedServiceForVM(ServiceComponentDefnID serviceID, VMComponentDefnID vmID, HostID hostID);
}
