package com.brabelia.common.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

/**
 * Host name, address and port helpers.
 */
public final class NetUtils {

    private NetUtils() {
    }

    /** @return the name of the local host */
    public static String resolveHostName() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostName();
    }

    /** @return the IP address of the local host in text form, e.g. "192.168.1.20" */
    public static String getHostAddress() throws UnknownHostException {
        // On a host with several addresses this is the one the local host name resolves to,
        // possibly a loopback address.
        return InetAddress.getLocalHost().getHostAddress();
    }

    /**
     * A port is available when a server socket can be bound to it on the given host's address; it
     * is not when the port is in use or the address is not one of this machine's.
     * @throws UnknownHostException when the host name cannot be resolved
     */
    public static boolean isPortAvailable(String host, int port) throws UnknownHostException {
        InetAddress address = InetAddress.getByName(host);
        try {
            // The socket is closed at once, so true only means the port was free at that moment;
            // another process may take it before it is used.
            new ServerSocket(port, 1, address).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
