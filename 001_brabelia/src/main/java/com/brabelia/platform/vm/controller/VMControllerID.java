package com.brabelia.platform.vm.controller;

import java.io.Serializable;

/**
 * Identifies a VM controller (one server VM) of the cluster by its number and host name. The host
 * name is kept in upper case, the form in which the registry keys its hosts.
 */
public class VMControllerID implements Serializable {

    private final long id;
    private final String hostName;

    public VMControllerID(long id, String hostName) {
        this.id = id;
        // hostName must not be null. Upper-casing makes host names that differ only in case give
        // equal IDs, e.g. "vm1" and "VM1".
        this.hostName = hostName.toUpperCase();
    }

    public String getHostName() {
        return hostName;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof VMControllerID)) {
            return false;
        }
        VMControllerID other = (VMControllerID)obj;
        return id == other.id && hostName.equals(other.hostName);
    }

    public int hashCode() {
        // Only the low 32 bits of id enter the hash; equal IDs still hash alike.
        return (int)id ^ hostName.hashCode();
    }

    public String toString() {
        return "VMControllerID<" + id + ">:" + hostName; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
