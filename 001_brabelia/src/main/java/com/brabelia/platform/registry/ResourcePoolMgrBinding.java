package com.brabelia.platform.registry;

import java.io.Serializable;

/**
 * The registry entry of a resource pool manager: its ID.
 */
public class ResourcePoolMgrBinding implements Serializable {

    /**
     * VMRegistryBinding finds bindings by comparing this ID with equals.
     */
    private final ResourcePoolMgrID id;

    public ResourcePoolMgrBinding(ResourcePoolMgrID id) {
        this.id = id;
    }

    public ResourcePoolMgrID getID() {
        return id;
    }
}
