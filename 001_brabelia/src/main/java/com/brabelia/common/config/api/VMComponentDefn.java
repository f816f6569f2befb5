package com.brabelia.common.config.api;

/**
 * A VM (server process) defined on a host.
 */
public interface VMComponentDefn extends ComponentObject {

    /**
     * The host the VM is defined on, held in its id.
     */
    HostID getHostID();
}
