package com.brabelia.common.comm.service;

import java.net.InetAddress;
import java.rmi.RemoteException;

/**
 * A service that clients reach over a socket: the address that they connect to.
 */
public interface SocketService {

    /**
     * Together with getPort, this is the address that clients of the service connect to.
     */
    String getHost() throws RemoteException;

    int getPort() throws RemoteException;

    InetAddress getInetAddress() throws RemoteException;
}
