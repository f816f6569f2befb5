package com.brabelia.common.comm;

import com.brabelia.common.comm.api.ServerListener;
import com.brabelia.core.proxy.ServiceInterceptor;
import com.brabelia.core.proxy.TerminalServiceInterceptor;

import java.net.InetAddress;

/**
 * The registry of the server's socket listeners, handed to a service when it is initialized.
 */
public interface ServerListenerRegistry {

    /**
     * Serves the messages that call methods of <code>serviceInterface</code> with the chain of the
     * interceptors ending in <code>terminal</code>, under the name (a later registration replaces it).
     */
    void registerServiceInterceptor(String name, Class serviceInterface, ServiceInterceptor[] interceptors,
                                    TerminalServiceInterceptor terminal);

    /** @return the listener that serves received messages with the registered services */
    ServerListener getServerListener();

    /** @return the address of the socket that clients connect to */
    String getHost();

    /**
     * Clients connect to this port together with the address from getHost.
     */
    int getPort();

    /**
     * The same address as getHost, given as an InetAddress instead of text.
     */
    InetAddress getInetAddress();
}
