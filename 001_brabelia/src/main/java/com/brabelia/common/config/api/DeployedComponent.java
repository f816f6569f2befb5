package com.brabelia.common.config.api;

/**
 * A service or connector binding deployed to a VM of a host.
 */
public interface DeployedComponent extends ComponentObject {

    ServiceComponentDefnID getServiceComponentDefnID();

    VMComponentDefnID getVMComponentDefnID();

    /**
     * True for a deployed connector binding, false for a service.
     */
    boolean isDeployedConnector();
}
