package com.brabelia.common.pooling.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Manages the resource pools (for example connection pools) of a VM.
 */
public interface ResourcePoolMgr extends Remote {

    /** Closes every pool and the resources in it. */
    void shutDown() throws RemoteException;
}
