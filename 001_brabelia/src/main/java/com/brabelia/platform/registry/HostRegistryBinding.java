package com.brabelia.platform.registry;

import com.brabelia.platform.vm.controller.VMControllerID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The registry entry of one host: the {@link VMRegistryBinding}s of the VMs running on it.
 */
public class HostRegistryBinding {

    private final String hostName;
    /**
     * Keyed by VMControllerID, holding one binding per VM; every access holds this object's lock.
     */
    private final Map vmBindings = new HashMap();

    public HostRegistryBinding(String hostName) {
        this.hostName = hostName;
    }

    public synchronized VMRegistryBinding getVMRegistryBinding(VMControllerID id) {
        return (VMRegistryBinding)vmBindings.get(id);
    }

    /** @return a copy of the VM bindings of the host */
    public synchronized Collection getVMRegistryBindings() {
        // Returns a copy, so callers can iterate while bindings are added or removed.
        return new ArrayList(vmBindings.values());
    }

    /** Adds the binding or replaces the one of the same VM. */
    public synchronized void updateVMRegistryBinding(VMRegistryBinding binding) {
        vmBindings.put(binding.getVMControllerID(), binding);
    }

    public synchronized void removeVMController(VMControllerID id) {
        // Removing an ID that is not bound does nothing.
        vmBindings.remove(id);
    }

    public String toString() {
        return "Host " + hostName; //$NON-NLS-1$
    }
}
