package com.brabelia.platform.registry.util;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The stub helper that an application server binds in its naming service: it hands out the remote
 * stub of an object that is exported for remote calls.
 */
public interface RemoteRemoteStubUtilInterface extends Remote {

    /**
     * obj must already be exported for remote calls; the returned stub reaches that same object.
     */
    Remote getStub(Remote obj) throws RemoteException;
}
