/*
 * Dispatches incoming remote calls to a ConnectorService object. For each call, dispatch first
 * works out which operation is wanted, either from a per-method hash or from an index that is
 * guarded by an interface hash. It then reads that operation's arguments from the call's input
 * stream, invokes the matching server method and writes any result to the result stream. The
 * operations table lists the 22 supported signatures in index order, and that order must agree
 * with both the hash chain and the switch cases. Every case follows the same sequence: read the
 * arguments, release the input stream, call the server, open the result stream, then write the
 * result.
 */
package com.brabelia.server.connector.service;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Implements the java.rmi.server.Skeleton contract and holds no instance fields, only two static
 * constants, so all per-call state lives in the RemoteCall passed to dispatch.
 */
public final class ConnectorService_Skel implements Skeleton {

    /**
     * Signatures indexed by method number: entry n describes the method handled by case n of
     * dispatch and selected by the n-th hash test. The two getQueueStatistics entries and the two
     * send entries differ only by index, so inserting or reordering an entry without renumbering
     * the hash chain and the switch would route calls to the wrong method.
     */
    private static final Operation[] operations = {
        new Operation("void checkState()"), //$NON-NLS-1$
        new Operation("void clearCache(java.lang.String, java.util.Properties)"), //$NON-NLS-1$
        new Operation("void clientShutdown(java.lang.Object)"), //$NON-NLS-1$
        new Operation("void die()"), //$NON-NLS-1$
        new Operation("void dieNow()"), //$NON-NLS-1$
        new Operation("java.util.Map getCaches()"), //$NON-NLS-1$
        new Operation("com.brabelia.dqp.internal.datamgr.ConnectorID getConnectorID()"), //$NON-NLS-1$
        new Operation("int getCurrentState()"), //$NON-NLS-1$
        new Operation("java.lang.String getHostname()"), //$NON-NLS-1$
        new Operation("com.brabelia.platform.service.api.ServiceID getID()"), //$NON-NLS-1$
        new Operation("java.util.Properties getProperties()"), //$NON-NLS-1$
        new Operation("java.util.Collection getQueueStatistics()"), //$NON-NLS-1$
        new Operation("com.brabelia.common.queue.WorkerPoolStats getQueueStatistics(java.lang.String)"), //$NON-NLS-1$
        new Operation("java.lang.String getServiceType()"), //$NON-NLS-1$
        new Operation("java.util.Date getStartTime()"), //$NON-NLS-1$
        new Operation("java.util.Date getStateChangeTime()"), //$NON-NLS-1$
        new Operation("com.brabelia.platform.vm.controller.VMControllerID getVMID()"), //$NON-NLS-1$
        new Operation("void init(com.brabelia.platform.service.api.ServiceID, com.brabelia.common.config.api.DeployedComponentID, java.util.Properties, com.brabelia.platform.service.api.ServiceBusInterface, com.brabelia.common.comm.ServerListenerRegistry)"), //$NON-NLS-1$
        new Operation("boolean isAlive()"), //$NON-NLS-1$
        new Operation("com.brabelia.common.comm.api.Message send(com.brabelia.common.comm.api.Message, java.lang.Object)"), //$NON-NLS-1$
        new Operation("void send(com.brabelia.common.comm.api.Message, java.lang.String, java.lang.Object)"), //$NON-NLS-1$
        new Operation("void setMessageReceiver(com.brabelia.platform.resource.MessageReceiver, java.util.Properties, java.lang.Object)") //$NON-NLS-1$
    };

    /**
     * Checked only on calls that pass a non-negative method number; such a call must carry exactly
     * this value, otherwise it is rejected with SkeletonMismatchException before any argument is
     * read.
     */
    private static final long interfaceHash = -4702481343979145607L;

    /**
     * Entry point for one remote call. A failure to read arguments becomes UnmarshalException and
     * a failure to write the reply becomes MarshalException, each wrapping the IOException.
     * Exceptions thrown by the ConnectorService method itself are not caught here and leave
     * dispatch unchanged.
     */
    public void dispatch(Remote remote, RemoteCall call, int methodId, long hash)
        throws Exception
    {
        // A negative method number means the caller identified the method by hash alone; the chain
        // below turns that hash into an index, so after this branch methodId always lies between 0
        // and 21.
        if (methodId < 0) {
            // Each listed hash maps to exactly one index: for example, a call with methodId -1 and
            // hash -12689304055485217L becomes methodId 1 and is handled as clearCache. A hash not
            // listed ends the call with UnmarshalException before the server object is touched.
            if (hash == -6629401456044524707L) methodId = 0;
            else if (hash == -12689304055485217L) methodId = 1;
            else if (hash == -7702333363982421944L) methodId = 2;
            else if (hash == -7180697173555524398L) methodId = 3;
            else if (hash == -6692673995071474941L) methodId = 4;
            else if (hash == 8088135751626134382L) methodId = 5;
            else if (hash == 6893641990642621802L) methodId = 6;
            else if (hash == -3936593901412059034L) methodId = 7;
            else if (hash == 1650924292415669172L) methodId = 8;
            else if (hash == -4320938951912037251L) methodId = 9;
            else if (hash == 6672352354970976945L) methodId = 10;
            else if (hash == -8846410297200282464L) methodId = 11;
            else if (hash == -1288317951921505235L) methodId = 12;
            else if (hash == -4551743302999662369L) methodId = 13;
            else if (hash == -8175838051031456159L) methodId = 14;
            else if (hash == -1211534336514556103L) methodId = 15;
            else if (hash == -5989595131849357368L) methodId = 16;
            else if (hash == 6722038456708933019L) methodId = 17;
            else if (hash == -7806089699036536482L) methodId = 18;
            else if (hash == 7189993851540494499L) methodId = 19;
            else if (hash == 7533689627232246439L) methodId = 20;
            else if (hash == -7715022563645579445L) methodId = 21;
            else throw new UnmarshalException("invalid method hash");
        } else {
            // With an explicit index only the interface hash is verified here; the range of the
            // index itself is enforced by the switch default.
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }

        // The cast happens after the method has been resolved, so a bad hash is reported as such
        // rather than as a cast failure; the remote object passed in must be a ConnectorService.
        ConnectorService server = (ConnectorService) remote;
        switch (methodId) {
        case 0: // checkState()
            {
                // With no arguments to read, the input stream is released at once, so input is
                // finished before the server method runs even if checkState throws.
                call.releaseInputStream();
                server.checkState();
                try {
                    // Opening the result stream with true marks a normal return; for a void method
                    // nothing further is written, and the opened stream alone forms the reply.
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 1: // clearCache(java.lang.String, java.util.Properties)
            {
                // Declared before the try so they stay in scope for the server call; because every
                // catch rethrows, both are definitely assigned once the try completes.
                java.lang.String id;
                java.util.Properties props;
                try {
                    // Arguments are read in the order the caller wrote them, String first and then
                    // Properties; swapping the reads would make the casts fail.
                    java.io.ObjectInput in = call.getInputStream();
                    id = (java.lang.String) in.readObject();
                    props = (java.util.Properties) in.readObject();
                } catch (java.io.IOException e) {
                    // IOException and ClassNotFoundException are both reported as
                    // UnmarshalException with the original cause attached; a ClassCastException
                    // from a mismatched argument type is not caught and leaves dispatch as is.
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } finally {
                    // The finally releases the input stream whether the reads succeed or throw,
                    // and it runs before clearCache, so the server method never runs while input
                    // is still held.
                    call.releaseInputStream();
                }
                server.clearCache(id, props);
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 2: // clientShutdown(java.lang.Object)
            {
                Object id;
                try {
                    // The single argument is passed on exactly as read, with no cast, so any
                    // deserialized value, including null, reaches clientShutdown.
                    id = call.getInputStream().readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.clientShutdown(id);
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 3: // die()
            {
                call.releaseInputStream();
                // If die throws, the exception propagates and no result stream is opened, so the
                // caller gets the exception instead of a normal return.
                server.die();
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 4: // dieNow()
            {
                call.releaseInputStream();
                // Same handling as die: the reply is opened only after dieNow returns normally.
                server.dieNow();
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 5: // getCaches()
            {
                call.releaseInputStream();
                // The result is computed before the result stream is opened, so an exception from
                // getCaches propagates without a normal-return reply having been started.
                java.util.Map $result = server.getCaches();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Object results go through writeObject, so a null Map is sent as null, and
                    // any IOException while writing it surfaces as MarshalException.
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 6: // getConnectorID()
            {
                call.releaseInputStream();
                // The ConnectorID returned here is the one exposed by ConnectorServiceInterface;
                // it is written back as an object like the other reference results.
                com.brabelia.dqp.internal.datamgr.ConnectorID $result = server.getConnectorID();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 7: // getCurrentState()
            {
                call.releaseInputStream();
                int $result = server.getCurrentState();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Primitive results use writeInt here and writeBoolean for isAlive rather than
                    // writeObject, so the value is sent unboxed and must be read back with the
                    // matching primitive read.
                    out.writeInt($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 8: // getHostname()
            {
                call.releaseInputStream();
                java.lang.String $result = server.getHostname();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 9: // getID()
            {
                call.releaseInputStream();
                com.brabelia.platform.service.api.ServiceID $result = server.getID();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 10: // getProperties()
            {
                call.releaseInputStream();
                java.util.Properties $result = server.getProperties();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 11: // getQueueStatistics()
            {
                call.releaseInputStream();
                // Index 11 is the no-argument overload returning a Collection; index 12 takes a
                // name and returns one WorkerPoolStats, and only the method number or hash tells
                // them apart.
                java.util.Collection $result = server.getQueueStatistics();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 12: // getQueueStatistics(java.lang.String)
            {
                java.lang.String id;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // The single String argument is read and cast before release; a null name is
                    // passed through unchanged to getQueueStatistics.
                    id = (java.lang.String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                com.brabelia.common.queue.WorkerPoolStats $result = server.getQueueStatistics(id);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 13: // getServiceType()
            {
                call.releaseInputStream();
                java.lang.String $result = server.getServiceType();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 14: // getStartTime()
            {
                call.releaseInputStream();
                // Start time and state-change time are both returned as Date objects written
                // through writeObject, so null results are sent as null.
                java.util.Date $result = server.getStartTime();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 15: // getStateChangeTime()
            {
                call.releaseInputStream();
                java.util.Date $result = server.getStateChangeTime();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 16: // getVMID()
            {
                call.releaseInputStream();
                com.brabelia.platform.vm.controller.VMControllerID $result = server.getVMID();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 17: // init(com.brabelia.platform.service.api.ServiceID, com.brabelia.common.config.api.DeployedComponentID, java.util.Properties, com.brabelia.platform.service.api.ServiceBusInterface, com.brabelia.common.comm.ServerListenerRegistry)
            {
                // Five parameters, declared outside the try so they remain usable after it,
                // matching the init signature at index 17.
                com.brabelia.platform.service.api.ServiceID $param_ServiceID_1;
                com.brabelia.common.config.api.DeployedComponentID $param_DeployedComponentID_2;
                java.util.Properties $param_Properties_3;
                com.brabelia.platform.service.api.ServiceBusInterface $param_ServiceBusInterface_4;
                com.brabelia.common.comm.ServerListenerRegistry $param_ServerListenerRegistry_5;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Each read is cast to its declared type in signature order: ServiceID,
                    // DeployedComponentID, Properties, ServiceBusInterface, then
                    // ServerListenerRegistry.
                    $param_ServiceID_1 = (com.brabelia.platform.service.api.ServiceID) in.readObject();
                    $param_DeployedComponentID_2 = (com.brabelia.common.config.api.DeployedComponentID) in.readObject();
                    $param_Properties_3 = (java.util.Properties) in.readObject();
                    $param_ServiceBusInterface_4 = (com.brabelia.platform.service.api.ServiceBusInterface) in.readObject();
                    $param_ServerListenerRegistry_5 = (com.brabelia.common.comm.ServerListenerRegistry) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // init runs only after all five arguments were read and the input stream released;
                // a failure on any read means init is never called.
                server.init($param_ServiceID_1,
                            $param_DeployedComponentID_2,
                            $param_Properties_3,
                            $param_ServiceBusInterface_4,
                            $param_ServerListenerRegistry_5);
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 18: // isAlive()
            {
                call.releaseInputStream();
                // isAlive returns a primitive boolean, written below with writeBoolean.
                boolean $result = server.isAlive();
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeBoolean($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 19: // send(com.brabelia.common.comm.api.Message, java.lang.Object)
            {
                com.brabelia.common.comm.api.Message msg;
                java.lang.Object addr;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    msg = (com.brabelia.common.comm.api.Message) in.readObject();
                    addr = (java.lang.Object) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // This send overload returns a Message, which is written back; the three-argument
                // overload at index 20 returns nothing and only opens the result stream.
                com.brabelia.common.comm.api.Message $result = server.send(msg, addr);
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    out.writeObject($result);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 20: // send(com.brabelia.common.comm.api.Message, java.lang.String, java.lang.Object)
            {
                com.brabelia.common.comm.api.Message msg;
                java.lang.String type;
                java.lang.Object addr;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    msg = (com.brabelia.common.comm.api.Message) in.readObject();
                    // The String is read between the Message and the target object, and all three
                    // must arrive in this order for the casts to succeed.
                    type = (java.lang.String) in.readObject();
                    addr = (java.lang.Object) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                server.send(msg, type, addr);
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 21: // setMessageReceiver(com.brabelia.platform.resource.MessageReceiver, java.util.Properties, java.lang.Object)
            {
                com.brabelia.platform.resource.MessageReceiver receiver;
                java.util.Properties resourceProps;
                java.lang.Object props;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // The receiver and resourceProps are cast to their declared types, while the
                    // third value stays a plain Object, so only the first two reads can fail a
                    // cast.
                    receiver = (com.brabelia.platform.resource.MessageReceiver) in.readObject();
                    resourceProps = (java.util.Properties) in.readObject();
                    props = (java.lang.Object) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling " +
                                                 "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // The server call follows release of the input stream, as in every case with
                // arguments, so setMessageReceiver never sees a partly read call.
                server.setMessageReceiver(receiver, resourceProps, props);
                try {
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        // Reached only by a non-negative method number above 21 that passed the interface hash
        // check, since the hash chain never yields an out-of-range index.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        // Returns a copy of the array so callers cannot replace entries of the shared static
        // table; the clone is shallow, so the Operation objects themselves are shared between
        // copies.
        return (Operation[]) operations.clone();
    }
}
