package com.brabelia.common.config.api;

/**
 * Id of a VM (process) of a host; its full name is the host's full name, a dot and the VM's name.
 */
public class VMComponentDefnID extends ComponentObjectID {

    private final HostID hostID;

    public VMComponentDefnID(HostID hostID, String name) {
        // Host "h1" and VM "vm1" give the full name "h1.vm1".
        super(name, hostID.getFullName() + "." + name); //$NON-NLS-1$
        this.hostID = hostID;
    }

    public HostID getHostID() {
        return hostID;
    }
}
