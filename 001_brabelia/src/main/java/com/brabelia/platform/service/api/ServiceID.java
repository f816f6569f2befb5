/*
 * Identifies a service by a number paired with the VM controller that runs it. The host name comes
 * from that controller.
 */
package com.brabelia.platform.service.api;

import com.brabelia.platform.vm.controller.VMControllerID;

import java.io.Serializable;

/**
 * Identifies a service instance: its number within the VM controller that runs it.
 */
public class ServiceID implements Serializable {

    private final long id;
    private final VMControllerID vmControllerID;

    public ServiceID(long id, VMControllerID vmControllerID) {
        this.id = id;
        this.vmControllerID = vmControllerID;
    }

    public VMControllerID getVMControllerID() {
        return vmControllerID;
    }

    public String getHostName() {
        return vmControllerID.getHostName();
    }

    public boolean equals(Object obj) {
        // Both the number and the controller must match, so service 1 of two different controllers
        // compares unequal.
        return obj instanceof ServiceID && id == ((ServiceID)obj).id && vmControllerID.equals(((ServiceID)obj).vmControllerID);
    }

    public int hashCode() {
        // The cast keeps the low 32 bits of the number. IDs that are equal produce equal hashes.
        return (int)id ^ vmControllerID.hashCode();
    }

    public String toString() {
        return "ServiceID<" + id + ">:" + vmControllerID; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
