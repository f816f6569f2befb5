/*
 * Serves remote calls for a RemoteRemoteStubUtil object: it resolves the operation, reads one
 * Remote argument, calls getStub on the target and writes the returned Remote back as the result.
 */
package com.brabelia.platform.registry.util;

/**
 * RMI skeleton that dispatches remote getStub calls to a
 * RemoteRemoteStubUtil instance.
 */
public final class RemoteRemoteStubUtil_Skel implements java.rmi.server.Skeleton {
    /**
     * Array index is the operation number dispatch accepts; getStub is 0.
     */
    private static final java.rmi.server.Operation[] operations = {
    	new java.rmi.server.Operation("java.rmi.Remote getStub(java.rmi.Remote)")
    };
    
    private static final long interfaceHash = 6990922102338527065L;
    
    public java.rmi.server.Operation[] getOperations() {
    	// Cloned so callers cannot alter the shared static array.
    	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall switchbuf, int opnum, long hash) throws java.lang.Exception {
    	// A negative opnum means the caller named the method by hash instead of by number; only
    	// the getStub hash is accepted and mapped to 0.
    	if (opnum < 0) {
    	    if (hash == 6298784867834345501L) {
    		opnum = 0;
    	    } else {
                    throw new java.rmi.UnmarshalException("invalid method hash");
    	    }
    	} else if (hash != 6990922102338527065L) {
            throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
    	}
    
    	RemoteRemoteStubUtil server = (RemoteRemoteStubUtil) obj;
    	switch (opnum) {
    	    case 0:
                {
            	    java.rmi.Remote $param_Remote_1;
            	    try {
            		java.io.ObjectInput in = switchbuf.getInputStream();
            		$param_Remote_1 = (java.rmi.Remote) in.readObject();
            	    } catch (java.io.IOException exception) {
            		throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception);
            	    } catch (java.lang.ClassNotFoundException exception) {
            		throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception);
            	    } finally {
            		// In finally so the argument stream is released before getStub runs, even if
            		// unmarshalling fails.
            		switchbuf.releaseInputStream();
            	    }
            	    java.rmi.Remote $result = server.getStub($param_Remote_1);
            	    try {
            		// true marks a normal, non-exceptional return.
            		java.io.ObjectOutput out = switchbuf.getResultStream(true);
            		out.writeObject($result);
            	    } catch (java.io.IOException exception) {
            		throw new java.rmi.MarshalException("error marshalling return", exception);
            	    }
                }
                
                break;
                
    	    default:
                // Reached for any positive operation number.
                throw new java.rmi.UnmarshalException("invalid method number");
    	}
    }
}
