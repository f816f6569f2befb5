/*
 * Server-side RMI dispatcher that maps an incoming call to a method of MembershipServiceImpl,
 * reads the arguments from the call, invokes the method reflectively on the target object and
 * writes the return value back. The static block resolves a Method for each operation signature
 * when the class loads. dispatch then indexes that table either by the operation number or by
 * looking up the method hash. The operations, HASHES and METHODS arrays share one order, so an
 * index from either path selects the matching method.
 */
package com.brabelia.platform.security.membership.service;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * RMI skeleton of {@link MembershipServiceImpl}, the server side of {@link MembershipServiceImpl_Stub}:
 * it takes the operation numbers and method hashes of the stub, reads the arguments, calls the
 * service and writes the result back. The methods are found by the signatures of the operations.
 */
public final class MembershipServiceImpl_Skel implements Skeleton {

    /**
     * The position of each entry is the operation number a caller sends, and this order must stay
     * aligned with HASHES.
     */
    private static final Operation[] operations = {
        new Operation("java.io.Serializable authenticateUser(java.lang.String, com.brabelia.platform.security.api.Credentials, java.io.Serializable, java.lang.String)"), //$NON-NLS-1$
        new Operation("void checkState()"), //$NON-NLS-1$
        new Operation("void die()"), //$NON-NLS-1$
        new Operation("void dieNow()"), //$NON-NLS-1$
        new Operation("int getCurrentState()"), //$NON-NLS-1$
        new Operation("java.util.List getDomainNames()"), //$NON-NLS-1$
        new Operation("java.util.Set getGroupNames()"), //$NON-NLS-1$
        new Operation("java.util.Set getGroupsForDomain(java.lang.String)"), //$NON-NLS-1$
        new Operation("java.util.Set getGroupsForUser(java.lang.String)"), //$NON-NLS-1$
        new Operation("java.lang.String getHostname()"), //$NON-NLS-1$
        new Operation("com.brabelia.platform.service.api.ServiceID getID()"), //$NON-NLS-1$
        new Operation("com.brabelia.platform.security.api.BrabeLiaPrincipal getPrincipalForUser(java.lang.String)"), //$NON-NLS-1$
        new Operation("java.util.Properties getProperties()"), //$NON-NLS-1$
        new Operation("java.util.Collection getQueueStatistics()"), //$NON-NLS-1$
        new Operation("com.brabelia.common.queue.WorkerPoolStats getQueueStatistics(java.lang.String)"), //$NON-NLS-1$
        new Operation("java.lang.String getServiceType()"), //$NON-NLS-1$
        new Operation("java.util.Date getStartTime()"), //$NON-NLS-1$
        new Operation("java.util.Date getStateChangeTime()"), //$NON-NLS-1$
        new Operation("com.brabelia.platform.vm.controller.VMControllerID getVMID()"), //$NON-NLS-1$
        new Operation("void init(com.brabelia.platform.service.api.ServiceID, com.brabelia.common.config.api.DeployedComponentID, java.util.Properties, com.brabelia.platform.service.api.ServiceBusInterface, com.brabelia.common.comm.ServerListenerRegistry)"), //$NON-NLS-1$
        new Operation("boolean isAlive()"), //$NON-NLS-1$
        new Operation("boolean isSecurityEnabled()"), //$NON-NLS-1$
        new Operation("boolean isSuperUser(java.lang.String)") //$NON-NLS-1$
    };

    /**
     * This hash is checked only when a call names its operation by number.
     */
    private static final long interfaceHash = 1160388408895926546L;

    /** The method hash of each operation, in the order of {@link #operations}. */
    private static final long[] HASHES = {
        4922211379343286656L, -6629401456044524707L, -7180697173555524398L,
        -6692673995071474941L, -3936593901412059034L, -1929735755755052581L,
        -479289804783868827L, -6906521594450886510L, -7465376863761338693L,
        1650924292415669172L, -4320938951912037251L, -8400919142619078585L,
        6672352354970976945L, -8846410297200282464L, -1288317951921505235L,
        -4551743302999662369L, -8175838051031456159L, -1211534336514556103L,
        -5989595131849357368L, 6722038456708933019L, -7806089699036536482L,
        4196127526934832162L, 5428372841332985789L
    };

    /**
     * The static block below fills this array once.
     */
    private static final Method[] METHODS = new Method[operations.length];

    static {
        try {
            for (int i = 0; i < operations.length; i++) {
                String op = operations[i].getOperation();
                // For "java.util.Set getGroupsForDomain(java.lang.String)", the text between the
                // first space and "(" gives the name getGroupsForDomain, and the text inside the
                // parentheses gives "java.lang.String".
                String name = op.substring(op.indexOf(' ') + 1, op.indexOf('('));
                String params = op.substring(op.indexOf('(') + 1, op.length() - 1);
                // Empty parentheses, as in "void checkState()", give no parameter types, so the
                // no-argument method is looked up.
                String[] types = params.length() == 0 ? new String[0] : params.split(", "); //$NON-NLS-1$
                Class[] classes = new Class[types.length];
                for (int j = 0; j < types.length; j++) {
                    // Class.forName resolves class names, so each listed parameter type must be a
                    // reference type, as all of the listed ones are.
                    classes[j] = Class.forName(types[j]);
                }
                // getMethod finds public methods, including inherited ones, so each operation must
                // be a public method of the class or of one of its supertypes.
                METHODS[i] = MembershipServiceImpl.class.getMethod(name, classes);
            }
        } catch (Exception e) {
            // If any signature cannot be resolved, the class fails to initialize, so no call is
            // ever dispatched with a partly filled table.
            throw new ExceptionInInitializerError(e);
        }
    }

    public Operation[] getOperations() {
        // The caller receives a copy, so it cannot replace entries of the shared array.
        return (Operation[])operations.clone();
    }

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative number means the caller identifies the method by its hash instead of by its
        // number.
        if (opnum < 0) {
            // The loop stops at the first index whose hash equals the given one; a hash with no
            // match leaves opnum at -1.
            for (int i = 0; i < HASHES.length && opnum < 0; i++) {
                opnum = HASHES[i] == hash ? i : -1;
            }
            if (opnum < 0) {
                throw new UnmarshalException("invalid method hash"); //$NON-NLS-1$
            }
        } else if (hash != interfaceHash) {
            throw new SkeletonMismatchException("interface hash mismatch"); //$NON-NLS-1$
        }
        // Only an explicit operation number can reach this check, because an index found by hash
        // is always in range.
        if (opnum >= METHODS.length) {
            throw new UnmarshalException("invalid method number"); //$NON-NLS-1$
        }
        Method method = METHODS[opnum];
        // The argument count comes from the resolved method, and each argument is read as an
        // object in parameter order.
        Object[] args = new Object[method.getParameterTypes().length];
        try {
            ObjectInput in = call.getInputStream();
            for (int i = 0; i < args.length; i++) {
                args[i] = in.readObject();
            }
        } catch (Exception e) {
            throw new UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
        } finally {
            // The input stream is released whether or not reading succeeded, and before the method
            // runs.
            call.releaseInputStream();
        }
        Object result;
        try {
            // Reflective failures other than the target's own exceptions, such as
            // IllegalAccessException, leave dispatch unchanged.
            result = method.invoke(obj, args);
        } catch (InvocationTargetException e) {
            // The service's own exception is rethrown unwrapped, errors as errors and everything
            // else as an exception, so the caller sees its original type.
            if (e.getCause() instanceof Error) {
                throw (Error)e.getCause();
            }
            throw (Exception)e.getCause();
        }
        try {
            // Passing true marks a normal return rather than an exception result.
            ObjectOutput out = call.getResultStream(true);
            // int and boolean results are written as primitives rather than as boxed objects, and
            // void methods write no value.
            if (method.getReturnType() == Integer.TYPE) {
                out.writeInt(((Integer)result).intValue());
            } else if (method.getReturnType() == Boolean.TYPE) {
                out.writeBoolean(((Boolean)result).booleanValue());
            } else if (method.getReturnType() != Void.TYPE) {
                out.writeObject(result);
            }
        } catch (IOException e) {
            throw new MarshalException("error marshalling return", e); //$NON-NLS-1$
        }
    }
}
