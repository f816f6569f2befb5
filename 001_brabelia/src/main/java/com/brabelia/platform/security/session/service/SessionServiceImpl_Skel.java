/*
 * Receives incoming remote calls for a SessionServiceImpl and turns each one into a direct method
 * call on that object. The runtime gives dispatch the target object, the open call, and either an
 * operation number or a per-method hash. Dispatch first resolves a hash to an index into
 * operations. It then reads that method's arguments from the call's input stream in declared
 * order, releases the input, invokes the server method, and opens a success result stream to write
 * any return value. Operations, the hash chain and the switch must stay aligned, because one index
 * selects an entry in all three.
 */
package com.brabelia.platform.security.session.service;

import com.brabelia.common.comm.ServerListenerRegistry;
import com.brabelia.common.config.api.DeployedComponentID;
import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.platform.security.api.Credentials;
import com.brabelia.platform.security.api.BrabeLiaPrincipal;
import com.brabelia.platform.security.api.BrabeLiaSessionID;
import com.brabelia.platform.security.api.BrabeLiaSessionInfo;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.service.api.ServiceBusInterface;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Server-side dispatcher for the Skeleton contract. It has no instance fields, so nothing carries
 * over from one dispatch to the next.
 */
public final class SessionServiceImpl_Skel
    implements Skeleton
{
    /**
     * Method signatures listed in operation-number order: entry i describes the method that switch
     * case i invokes. For example, index 2 is createSession with its six parameters. The overloads
     * of getQueueStatistics (22 and 23) and updateSession (41 and 42) are told apart only by their
     * position here. Inserting or reordering an entry shifts every later number, and the hash
     * chain and switch in dispatch must be shifted to match.
     */
    private static final Operation operations[] = {
        new Operation("void checkState()"), new Operation("void closeSession(com.brabelia.platform.security.api.BrabeLiaSessionID)"), new Operation("com.brabelia.platform.security.api.BrabeLiaSessionInfo createSession(java.lang.String, com.brabelia.platform.security.api.Credentials, java.io.Serializable, java.lang.String, java.lang.String, java.lang.String[])"), new Operation("void die()"), new Operation("void dieNow()"), new Operation("int getActiveConnectionsCountForProduct(java.lang.String)"), new Operation("java.util.Collection getActiveSessions()"), new Operation("int getActiveSessionsCount()"), new Operation("java.util.Collection getActiveSessionsForUser(java.lang.String)"), 
        new Operation("int getAllConnectionsCountForProduct(java.lang.String)"), new Operation("java.util.Collection getAllSessions()"), new Operation("int getAllSessionsCount()"), new Operation("int getCurrentState()"), new Operation("java.lang.String getHost()"), new Operation("java.lang.String getHostname()"), new Operation("com.brabelia.platform.service.api.ServiceID getID()"), new Operation("java.net.InetAddress getInetAddress()"), new Operation("java.lang.String getLastSessionTime()"), new Operation("java.util.Set getLoggedOnPrincipals()"), 
        new Operation("int getPort()"), new Operation("com.brabelia.platform.security.api.BrabeLiaPrincipal getPrincipal(com.brabelia.platform.security.api.BrabeLiaSessionID)"), new Operation("java.util.Properties getProperties()"), new Operation("java.util.Collection getQueueStatistics()"), new Operation("com.brabelia.common.queue.WorkerPoolStats getQueueStatistics(java.lang.String)"), new Operation("java.lang.String getServiceType()"), new Operation("com.brabelia.platform.security.api.BrabeLiaSessionInfo getSessionInfo(com.brabelia.platform.security.api.BrabeLiaSessionID)"), new Operation("java.util.List getSessionsForUser(java.lang.String)"), 
        new Operation("java.util.Collection getSessionsLoggedInToVDB(java.lang.String, java.lang.String)"), new Operation("java.util.Date getStartTime()"), new Operation("java.util.Date getStateChangeTime()"), new Operation("com.brabelia.platform.vm.controller.VMControllerID getVMID()"), new Operation("void init(com.brabelia.platform.service.api.ServiceID, com.brabelia.common.config.api.DeployedComponentID, java.util.Properties, com.brabelia.platform.service.api.ServiceBusInterface, com.brabelia.common.comm.ServerListenerRegistry)"), new Operation("boolean isAlive()"), new Operation("boolean isSessionValid(com.brabelia.platform.security.api.BrabeLiaSessionID)"), 
        new Operation("void pingServer(com.brabelia.platform.security.api.BrabeLiaSessionID)"), new Operation("void reinitializeSessionCleanup(java.util.Properties)"), new Operation("boolean removeSessions(java.util.Collection, com.brabelia.platform.security.api.BrabeLiaSessionID)"), new Operation("void setIsSubscriber(com.brabelia.platform.security.api.BrabeLiaSessionID, boolean)"), new Operation("boolean terminateSession(com.brabelia.platform.security.api.BrabeLiaSessionID, com.brabelia.platform.security.api.BrabeLiaSessionID)"), new Operation("boolean terminateSessions(java.util.Collection, com.brabelia.platform.security.api.BrabeLiaSessionID)"), new Operation("void unbindProductFromSession(com.brabelia.platform.security.api.BrabeLiaSessionID, java.lang.String)"), 
        new Operation("void updateSession(com.brabelia.platform.security.api.BrabeLiaSessionID)"), new Operation("void updateSession(com.brabelia.platform.security.api.BrabeLiaSessionID, int)"), new Operation("com.brabelia.platform.security.api.SessionToken validateSession(com.brabelia.platform.security.api.BrabeLiaSessionID)")
    };

    /**
     * Holds the same value that dispatch compares against, written there as a literal, when a
     * caller supplies a nonnegative operation number. In that mode a call carrying any other hash
     * is rejected with SkeletonMismatchException.
     */
    private static final long interfaceHash = 5380701778978320791L;


    /**
     * Needs no setup, because the dispatcher uses only static data.
     */
    public SessionServiceImpl_Skel()
    {
    }

    /**
     * Runs one remote invocation against obj, with opnum and hash together identifying the method.
     * Failures reading arguments surface as UnmarshalException, and failures writing the reply
     * surface as MarshalException. An exception thrown by the server method itself is not caught
     * here: it leaves dispatch before any result stream is opened, and the declared throws
     * Exception lets it pass out unchanged.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A negative opnum means the caller identifies the method by its per-method hash, which
        // the chain below converts to an index. A nonnegative opnum means the caller sent the
        // index directly, and hash must then equal the interface value. For example, opnum 5 with
        // that value skips the chain and goes straight to case 5, but opnum 5 with any other hash
        // is refused with SkeletonMismatchException.
        if(opnum < 0)
        {
            // Hashes are tested in index order and the first match wins, so each must appear once
            // with the index of its entry in operations. For example, a negative opnum with hash
            // -6629401456044524707 becomes 0 and runs checkState. An unmatched hash falls to the
            // final else and throws UnmarshalException before any argument is read. Adding an
            // operation means adding its hash here, its entry in operations and its case below.
            if(hash == -6629401456044524707L)
                opnum = 0;
            else
            if(hash == 6277520594697894620L)
                opnum = 1;
            else
            if(hash == 884327214587395728L)
                opnum = 2;
            else
            if(hash == -7180697173555524398L)
                opnum = 3;
            else
            if(hash == -6692673995071474941L)
                opnum = 4;
            else
            if(hash == 8109403318525907003L)
                opnum = 5;
            else
            if(hash == 1455089496897531542L)
                opnum = 6;
            else
            if(hash == 1981801151837854648L)
                opnum = 7;
            else
            if(hash == 2693289957597438126L)
                opnum = 8;
            else
            if(hash == -8470090763305395839L)
                opnum = 9;
            else
            if(hash == -3415307897127944866L)
                opnum = 10;
            else
            if(hash == -6937756598383973720L)
                opnum = 11;
            else
            if(hash == -3936593901412059034L)
                opnum = 12;
            else
            if(hash == 6303500972804249791L)
                opnum = 13;
            else
            if(hash == 1650924292415669172L)
                opnum = 14;
            else
            if(hash == -4320938951912037251L)
                opnum = 15;
            else
            if(hash == 1203238464359368274L)
                opnum = 16;
            else
            if(hash == 4207280617435695508L)
                opnum = 17;
            else
            if(hash == -8974338505985596908L)
                opnum = 18;
            else
            if(hash == -3104689063901708417L)
                opnum = 19;
            else
            if(hash == -723611488084227018L)
                opnum = 20;
            else
            if(hash == 6672352354970976945L)
                opnum = 21;
            else
            if(hash == -8846410297200282464L)
                opnum = 22;
            else
            if(hash == -1288317951921505235L)
                opnum = 23;
            else
            if(hash == -4551743302999662369L)
                opnum = 24;
            else
            if(hash == -5155173066050478318L)
                opnum = 25;
            else
            if(hash == -103729223145175814L)
                opnum = 26;
            else
            if(hash == -514081168920752739L)
                opnum = 27;
            else
            if(hash == -8175838051031456159L)
                opnum = 28;
            else
            if(hash == -1211534336514556103L)
                opnum = 29;
            else
            if(hash == -5989595131849357368L)
                opnum = 30;
            else
            if(hash == 6722038456708933019L)
                opnum = 31;
            else
            if(hash == -7806089699036536482L)
                opnum = 32;
            else
            if(hash == 2127769085097731544L)
                opnum = 33;
            else
            if(hash == -8558746020673074636L)
                opnum = 34;
            else
            if(hash == 3534488844816962020L)
                opnum = 35;
            else
            if(hash == 8618055132134746302L)
                opnum = 36;
            else
            if(hash == 1721030167251919808L)
                opnum = 37;
            else
            if(hash == -6685831835310422053L)
                opnum = 38;
            else
            if(hash == -1650166921640540235L)
                opnum = 39;
            else
            if(hash == -4185617721008718481L)
                opnum = 40;
            else
            if(hash == -6355122393796385343L)
                opnum = 41;
            else
            if(hash == -5081265756453161136L)
                opnum = 42;
            else
            if(hash == 1087027120744536937L)
                opnum = 43;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        if(hash != 5380701778978320791L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The cast assumes the registered object is a SessionServiceImpl. Any other type fails
        // here with ClassCastException, after the method has been resolved but before any argument
        // is read.
        SessionServiceImpl server = (SessionServiceImpl)obj;
        // Each case keeps the same order. Arguments, if any, are read inside a try whose finally
        // releases the input stream. Then the server is called, and the result stream is requested
        // with true to mark a normal return. Primitive results go out raw through writeInt or
        // writeBoolean, and everything else goes through writeObject.
        switch(opnum)
        {
        case 0:
        {
            // With no arguments to read, the input stream is released immediately, so the call's
            // input side is let go before checkState runs rather than after.
            call.releaseInputStream();
            server.checkState();
            try
            {
                // A void method still opens the result stream with true, so the caller gets a
                // normal-return header with no value. An IOException at this point is rewrapped as
                // MarshalException.
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 1:
        {
            BrabeLiaSessionID arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // Reads the single session ID as an object. A null sent by the caller comes back
                // as null, passes the cast and reaches closeSession unchanged.
                arg1 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                // Both kinds of read failure, an I/O error and a class that cannot be loaded on
                // this side, are reported the same way: as UnmarshalException with the cause
                // attached.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Runs whether reading succeeded or threw, so a failed unmarshal does not leave
                // the input stream held.
                call.releaseInputStream();
            }
            server.closeSession(arg1);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 2:
        {
            String arg1;
            Credentials arg2;
            Serializable arg3;
            String arg4;
            String arg5;
            String arg6[];
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // The six createSession arguments must arrive in exactly this order: a String,
                // Credentials, a Serializable, three Strings, then a String array. If they are
                // shifted, a cast fails with ClassCastException. That exception is neither
                // IOException nor ClassNotFoundException, so it skips both catches, runs the
                // finally, and leaves dispatch as is.
                arg1 = (String)in.readObject();
                arg2 = (Credentials)in.readObject();
                // Typed only as Serializable, so any serializable object the caller sent reaches
                // createSession without further narrowing.
                arg3 = (Serializable)in.readObject();
                arg4 = (String)in.readObject();
                arg5 = (String)in.readObject();
                arg6 = (String[])in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The returned session info is written with writeObject, so its class and everything
            // it references must be serializable. Otherwise writeObject throws an IOException,
            // which is reported as MarshalException.
            BrabeLiaSessionInfo result = server.createSession(arg1, arg2, arg3, arg4, arg5, arg6);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 3:
        {
            call.releaseInputStream();
            // The success header is written only after die returns normally. If die throws, no
            // result stream is opened here.
            server.die();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 4:
        {
            call.releaseInputStream();
            // Has the same no-argument, void shape as die: release, call, then an empty success
            // reply.
            server.dieNow();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 5:
        {
            String arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // Reads the one String parameter for the per-product active connection count.
                arg1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            int result = server.getActiveConnectionsCountForProduct(arg1);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                // The count is sent with writeInt as a raw four-byte value, not as a boxed Integer
                // object.
                out.writeInt(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 6:
        {
            call.releaseInputStream();
            // The whole Collection is serialized as one object, together with every element it
            // holds. A null return is written as null.
            Collection result = server.getActiveSessions();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 7:
        {
            call.releaseInputStream();
            // Has no arguments, and its int result goes back raw through writeInt.
            int result = server.getActiveSessionsCount();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeInt(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 8:
        {
            String arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Takes one String read from the stream and returns a Collection serialized as a
            // single object.
            Collection result = server.getActiveSessionsForUser(arg1);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 9:
        {
            String arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Has the same shape as case 5 but calls the count method for all connections instead
            // of active ones. Both take one String and reply with writeInt.
            int result = server.getAllConnectionsCountForProduct(arg1);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeInt(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 10:
        {
            call.releaseInputStream();
            // Returns the full session Collection with no filter argument, serialized in one
            // writeObject.
            Collection result = server.getAllSessions();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 11:
        {
            call.releaseInputStream();
            // Is the no-argument counterpart of case 10 and returns an int through writeInt.
            int result = server.getAllSessionsCount();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeInt(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 12:
        {
            call.releaseInputStream();
            // Returns the server's current state as a raw int.
            int result = server.getCurrentState();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeInt(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 13:
        {
            call.releaseInputStream();
            // getHost and getHostname (case 14) each return a String written as an object, so a
            // null result reaches the caller as null.
            String result = server.getHost();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 14:
        {
            call.releaseInputStream();
            String result = server.getHostname();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 15:
        {
            call.releaseInputStream();
            // The ServiceID result is serialized with writeObject, so its class must be
            // serializable.
            ServiceID result = server.getID();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 16:
        {
            call.releaseInputStream();
            // InetAddress is serializable, so the address object itself is written rather than a
            // text form of it.
            InetAddress result = server.getInetAddress();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 17:
        {
            call.releaseInputStream();
            // The last session time comes back as a String object, not a Date.
            String result = server.getLastSessionTime();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 18:
        {
            call.releaseInputStream();
            // The Set of principals is serialized as one object together with its elements.
            Set result = server.getLoggedOnPrincipals();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 19:
        {
            call.releaseInputStream();
            // The port number goes back raw through writeInt.
            int result = server.getPort();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeInt(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 20:
        {
            BrabeLiaSessionID arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // Reads the session ID whose principal is requested.
                arg1 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // writeObject serializes whatever runtime class implements BrabeLiaPrincipal, so that
            // class must be serializable too.
            BrabeLiaPrincipal result = server.getPrincipal(arg1);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 21:
        {
            call.releaseInputStream();
            // The Properties object is serialized with all of its entries.
            Properties result = server.getProperties();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 22:
        {
            call.releaseInputStream();
            // This is the no-argument getQueueStatistics overload, which returns a Collection. The
            // one-String overload in case 23 returns WorkerPoolStats. Only the operation number
            // separates the two.
            Collection result = server.getQueueStatistics();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 23:
        {
            String arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // Reads the single String for the getQueueStatistics overload that returns one
                // WorkerPoolStats.
                arg1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            WorkerPoolStats result = server.getQueueStatistics(arg1);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 24:
        {
            call.releaseInputStream();
            // The service type String is returned as an object.
            String result = server.getServiceType();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 25:
        {
            BrabeLiaSessionID arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // Reads the session ID to look up. The result goes back as a BrabeLiaSessionInfo
                // object.
                arg1 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            BrabeLiaSessionInfo result = server.getSessionInfo(arg1);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 26:
        {
            String arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The List result is serialized with its elements in list order.
            List result = server.getSessionsForUser(arg1);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 27:
        {
            String arg1;
            String arg2;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // The two Strings are read in parameter order. Both have the same type, so if they
                // arrive swapped, no cast catches it and getSessionsLoggedInToVDB simply receives
                // them reversed.
                arg1 = (String)in.readObject();
                arg2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Collection result = server.getSessionsLoggedInToVDB(arg1, arg2);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 28:
        {
            call.releaseInputStream();
            // getStartTime and getStateChangeTime (case 29) each return a Date written as an
            // object.
            Date result = server.getStartTime();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 29:
        {
            call.releaseInputStream();
            Date result = server.getStateChangeTime();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 30:
        {
            call.releaseInputStream();
            // The VMControllerID result is serialized with writeObject.
            VMControllerID result = server.getVMID();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 31:
        {
            ServiceID arg1;
            DeployedComponentID arg2;
            Properties arg3;
            ServiceBusInterface arg4;
            ServerListenerRegistry arg5;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // The five init arguments are read in parameter order and each is cast to its
                // declared type. A type mismatch throws ClassCastException, which skips the two
                // catches but still releases the input stream in the finally.
                arg1 = (ServiceID)in.readObject();
                arg2 = (DeployedComponentID)in.readObject();
                arg3 = (Properties)in.readObject();
                arg4 = (ServiceBusInterface)in.readObject();
                arg5 = (ServerListenerRegistry)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // init returns nothing, so after it completes only the empty success reply below is
            // written.
            server.init(arg1, arg2, arg3, arg4, arg5);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 32:
        {
            call.releaseInputStream();
            // The liveness flag goes back raw through writeBoolean.
            boolean result = server.isAlive();
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 33:
        {
            BrabeLiaSessionID arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                arg1 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Takes one session ID and returns a raw boolean through writeBoolean.
            boolean result = server.isSessionValid(arg1);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 34:
        {
            BrabeLiaSessionID arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                arg1 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // pingServer is void, so the caller receives only the success header after it returns.
            server.pingServer(arg1);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 35:
        {
            Properties arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // A single Properties object is read and handed to reinitializeSessionCleanup.
                arg1 = (Properties)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            server.reinitializeSessionCleanup(arg1);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 36:
        {
            java.util.Collection arg1;
            BrabeLiaSessionID arg2;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // The Collection is read raw: its element types are not checked here, and it is
                // passed to removeSessions as received. The session ID that follows is the second
                // parameter.
                arg1 = (java.util.Collection)in.readObject();
                arg2 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean result = server.removeSessions(arg1, arg2);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 37:
        {
            BrabeLiaSessionID arg1;
            boolean arg2;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                arg1 = (BrabeLiaSessionID)in.readObject();
                // The flag is read as a primitive with readBoolean, not readObject, so on the
                // stream it must follow the session ID as a raw boolean.
                arg2 = in.readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            server.setIsSubscriber(arg1, arg2);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 38:
        {
            BrabeLiaSessionID arg1;
            BrabeLiaSessionID arg2;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // Both arguments are session IDs of the same type. If the caller sends them in the
                // wrong order, no cast catches it, and terminateSession receives them reversed.
                arg1 = (BrabeLiaSessionID)in.readObject();
                arg2 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean result = server.terminateSession(arg1, arg2);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 39:
        {
            java.util.Collection arg1;
            BrabeLiaSessionID arg2;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // Has the same argument shape as case 36, a raw Collection followed by a session
                // ID, but calls terminateSessions.
                arg1 = (java.util.Collection)in.readObject();
                arg2 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            boolean result = server.terminateSessions(arg1, arg2);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeBoolean(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 40:
        {
            BrabeLiaSessionID arg1;
            String arg2;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // Reads a session ID followed by a String, which are passed to
                // unbindProductFromSession in that order.
                arg1 = (BrabeLiaSessionID)in.readObject();
                arg2 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            server.unbindProductFromSession(arg1, arg2);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 41:
        {
            BrabeLiaSessionID arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                // This is the one-argument updateSession overload. Case 42 is the overload that
                // also carries an int.
                arg1 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            server.updateSession(arg1);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 42:
        {
            BrabeLiaSessionID arg1;
            int arg2;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                arg1 = (BrabeLiaSessionID)in.readObject();
                // The int is read raw with readInt after the session ID object. This is the only
                // structural difference between this case and case 41.
                arg2 = in.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            server.updateSession(arg1, arg2);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        case 43:
        {
            BrabeLiaSessionID arg1;
            try
            {
                java.io.ObjectInput in = call.getInputStream();
                arg1 = (BrabeLiaSessionID)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The SessionToken result is serialized back with writeObject.
            SessionToken result = server.validateSession(arg1);
            try
            {
                java.io.ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException ioe)
            {
                throw new MarshalException("error marshalling return", ioe);
            }
            break;
        }

        default:
            // Only reachable in numbered mode, when opnum is outside 0 to 43. For example, opnum
            // 44 sent with the interface hash ends here. Hash mode cannot arrive here, because the
            // chain only yields 0 to 43 or throws.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        // Returns a copy of the array, so callers that modify it cannot change operations. The
        // copy is shallow, so the Operation objects themselves are shared.
        return (Operation[])operations.clone();
    }
}
