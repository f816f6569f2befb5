package com.brabelia.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Names this VM is known by in the cluster.
 */
public final class VMNaming {

    private VMNaming() {
    }

    /** @return the name of the host this VM runs on, or null when it cannot be resolved */
    public static String getLogicalHostName() {
        try {
            // Same lookup as NetUtils.resolveHostName, but a failure gives null instead of an
            // exception.
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
