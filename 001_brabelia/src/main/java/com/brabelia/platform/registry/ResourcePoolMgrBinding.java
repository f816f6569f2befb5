package com.brabelia.platform.registry;

import com.brabelia.common.pooling.api.ResourcePoolMgr;

import java.io.Serializable;

/**
 * The registry entry of a resource pool manager: its ID and the remote stub that reaches it.
 */
public class ResourcePoolMgrBinding implements Serializable {

    private final ResourcePoolMgrID id;
    private final ResourcePoolMgr resourcePoolMgr;

    public ResourcePoolMgrBinding(ResourcePoolMgrID id, ResourcePoolMgr resourcePoolMgr) {
        this.id = id;
        this.resourcePoolMgr = resourcePoolMgr;
    }

    public ResourcePoolMgrID getID() {
        return id;
    }

    public ResourcePoolMgr getResourcePoolMgr() {
        return resourcePoolMgr;
    }
}
