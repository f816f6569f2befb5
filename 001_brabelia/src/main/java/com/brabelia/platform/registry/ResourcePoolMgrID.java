/*
 * Identifies a resource pool manager by its VM controller ID. Equality, hash code and host name
 * all come from that ID, so two IDs over equal controller IDs match in
 * VMRegistryBinding.getResourcePoolMgrBinding.
 */
package com.brabelia.platform.registry;

import com.brabelia.platform.vm.controller.VMControllerID;

import java.io.Serializable;

/**
 * Identifies the resource pool manager of a VM controller.
 */
public class ResourcePoolMgrID implements Serializable {

    private final VMControllerID vmControllerID;

    public ResourcePoolMgrID(VMControllerID vmControllerID) {
        this.vmControllerID = vmControllerID;
    }

    public VMControllerID getVMControllerID() {
        return vmControllerID;
    }

    public String getHostName() {
        return vmControllerID.getHostName();
    }

    /**
     * A subclass instance also passes the instanceof test.
     */
    public boolean equals(Object obj) {
        return obj instanceof ResourcePoolMgrID && vmControllerID.equals(((ResourcePoolMgrID)obj).vmControllerID);
    }

    public int hashCode() {
        return vmControllerID.hashCode();
    }

    public String toString() {
        return "ResourcePoolMgrID:" + vmControllerID; //$NON-NLS-1$
    }
}
