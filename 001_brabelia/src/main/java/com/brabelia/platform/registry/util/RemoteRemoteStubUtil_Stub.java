package com.brabelia.platform.registry.util;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI stub of {@link RemoteRemoteStubUtil}, the client side of {@link RemoteRemoteStubUtil_Skel}:
 * getStub is sent with its method hash.
 */
public final class RemoteRemoteStubUtil_Stub extends RemoteStub implements RemoteRemoteStubUtilInterface {

    private static final long serialVersionUID = 2L;

    private static final Method GET_STUB;

    static {
        try {
            GET_STUB = RemoteRemoteStubUtilInterface.class.getMethod("getStub", new Class[] {Remote.class}); //$NON-NLS-1$
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(e.getMessage());
        }
    }

    public RemoteRemoteStubUtil_Stub(RemoteRef ref) {
        super(ref);
    }

    public Remote getStub(Remote obj) throws RemoteException {
        try {
            return (Remote)ref.invoke(this, GET_STUB, new Object[] {obj}, 6298784867834345501L);
        } catch (RuntimeException | RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e); //$NON-NLS-1$
        }
    }
}
