package com.brabelia.platform.registry.util;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;

/**
 * The stub helper of an application server VM. It is exported itself and bound in the naming
 * service under {@link RemoteStubUtil#STUB_UTIL}; a stub given to it is returned as it is.
 */
public class RemoteRemoteStubUtil implements RemoteRemoteStubUtilInterface {

    public Remote getStub(Remote obj) throws RemoteException {
        // toStub requires the object to be exported; for an object that is not exported it throws
        // NoSuchObjectException.
        return RemoteObject.toStub(obj);
    }
}
