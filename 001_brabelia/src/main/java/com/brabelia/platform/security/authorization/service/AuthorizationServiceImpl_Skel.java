/*
 * Receives remote calls for an AuthorizationServiceImpl and runs the matching method. The runtime
 * passes dispatch the target object, an open RemoteCall, an operation number and a hash. dispatch
 * resolves these to one of 45 operations, reads that operation's arguments from the call's input
 * stream in their declared order, calls the matching method on the target, and writes any result
 * to the call's result stream. Three things share the operation numbers 0 to 44 and must stay
 * aligned: the hash chain at the top of dispatch, the switch case labels, and the order of entries
 * in the static operations array that getOperations returns. The class has no instance fields, so
 * each call works only from dispatch's arguments and static constants.
 */
package com.brabelia.platform.security.authorization.service;

import java.rmi.MarshalException;
import java.rmi.UnmarshalException;
import java.rmi.server.SkeletonMismatchException;

/**
 * Implements the Skeleton contract of dispatch and getOperations; the class is final and carries
 * only static data, so every instance behaves the same.
 */
public final class AuthorizationServiceImpl_Skel
    implements java.rmi.server.Skeleton
{

    /**
     * Handles one remote call from start to finish: it settles the operation number, casts the
     * target, then runs exactly one switch case. Each case keeps the same order: read arguments,
     * release the input stream, invoke, obtain the result stream, write the result. Every path
     * through a case either reaches break or throws, so no case falls through into the next.
     * Exceptions thrown by the service method itself are caught nowhere here and leave dispatch as
     * they are.
     */
    public void dispatch(java.rmi.Remote __svr, java.rmi.server.RemoteCall __call, int __opnum, long __hash) throws java.lang.Exception
    {
        // Two ways of naming the method. A negative __opnum means the caller sent a per-method
        // hash, which this chain turns into an operation number. A non-negative __opnum is used as
        // the number directly, and __hash must then equal the interface hash. For example, __opnum
        // -1 with __hash 3573330300515401825L becomes 1 and runs the four-argument checkAccess,
        // while __opnum 5 with __hash -4065126850320063785L skips the chain and runs case 5.
        if(__opnum < 0)
        {
            // Each hash maps to exactly one number, and the numbers run 0 to 44 in the same order
            // as the switch cases and the operations array, so adding or removing a method means
            // renumbering all three together. The chain is a linear scan: a match on the last
            // entry costs 45 comparisons, and an unknown hash costs 45 before it is rejected.
            if(__hash == -4967215519732580610L)
                __opnum = 0;
            else
            if(__hash == 3573330300515401825L)
                __opnum = 1;
            else
            if(__hash == -6629401456044524707L)
                __opnum = 2;
            else
            if(__hash == -5434198682338616145L)
                __opnum = 3;
            else
            if(__hash == -7180697173555524398L)
                __opnum = 4;
            else
            if(__hash == -6692673995071474941L)
                __opnum = 5;
            else
            if(__hash == 4768560395316885819L)
                __opnum = 6;
            else
            if(__hash == 5519337870450939391L)
                __opnum = 7;
            else
            if(__hash == 2525854710594251936L)
                __opnum = 8;
            else
            if(__hash == -6198442017090022899L)
                __opnum = 9;
            else
            if(__hash == -3936593901412059034L)
                __opnum = 10;
            else
            if(__hash == 3780310093293130082L)
                __opnum = 11;
            else
            if(__hash == -2481334188001749152L)
                __opnum = 12;
            else
            if(__hash == -4581089470571177972L)
                __opnum = 13;
            else
            if(__hash == -7051913802601095152L)
                __opnum = 14;
            else
            if(__hash == 1650924292415669172L)
                __opnum = 15;
            else
            if(__hash == -4320938951912037251L)
                __opnum = 16;
            else
            if(__hash == -7093892839220444797L)
                __opnum = 17;
            else
            if(__hash == 7448784639921320598L)
                __opnum = 18;
            else
            if(__hash == -165173594051231792L)
                __opnum = 19;
            else
            if(__hash == 3271157004699209540L)
                __opnum = 20;
            else
            if(__hash == 8678012840482715796L)
                __opnum = 21;
            else
            if(__hash == 6530512027508480517L)
                __opnum = 22;
            else
            if(__hash == 5517880134173589559L)
                __opnum = 23;
            else
            if(__hash == -218155538067722258L)
                __opnum = 24;
            else
            if(__hash == -5762141726722307131L)
                __opnum = 25;
            else
            if(__hash == 2553449532252042950L)
                __opnum = 26;
            else
            if(__hash == 6672352354970976945L)
                __opnum = 27;
            else
            if(__hash == -8846410297200282464L)
                __opnum = 28;
            else
            if(__hash == -1288317951921505235L)
                __opnum = 29;
            else
            if(__hash == -8070885543442211931L)
                __opnum = 30;
            else
            if(__hash == 212146667967873358L)
                __opnum = 31;
            else
            if(__hash == -6782451336748844028L)
                __opnum = 32;
            else
            if(__hash == -4551743302999662369L)
                __opnum = 33;
            else
            if(__hash == -8175838051031456159L)
                __opnum = 34;
            else
            if(__hash == -1211534336514556103L)
                __opnum = 35;
            else
            if(__hash == -5989595131849357368L)
                __opnum = 36;
            else
            if(__hash == 4970307257565133536L)
                __opnum = 37;
            else
            if(__hash == 6722038456708933019L)
                __opnum = 38;
            else
            if(__hash == -7806089699036536482L)
                __opnum = 39;
            else
            if(__hash == -7337167667072900785L)
                __opnum = 40;
            else
            if(__hash == -200197170603861169L)
                __opnum = 41;
            else
            if(__hash == 3049809428214938992L)
                __opnum = 42;
            else
            if(__hash == -297210091564483169L)
                __opnum = 43;
            else
            if(__hash == 8024510733719948256L)
                __opnum = 44;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        if(__hash != -4065126850320063785L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The cast comes only after the operation number is settled, so a call with an unknown
        // method hash or a wrong interface hash fails before __svr is used. If __svr is not an
        // AuthorizationServiceImpl, the cast throws ClassCastException and no argument is read.
        com.brabelia.platform.security.authorization.service.AuthorizationServiceImpl server = (com.brabelia.platform.security.authorization.service.AuthorizationServiceImpl)__svr;
        // The hash chain only yields numbers that have a case, so the default branch is reached
        // only by a non-negative __opnum above 44 that came with the matching interface hash.
        switch(__opnum)
        {
        // Arguments must be read in exactly the order and with exactly the types the client wrote
        // them: token, then string, then permission. Reading one too few or one too many would
        // misalign the stream for the rest of this call.
        case 0: // 'boolean checkAccess(com.brabelia.platform.security.api.SessionToken, java.lang.String, com.brabelia.platform.security.api.AuthorizationPermission)'
        {
            // These are declared outside the try so they stay in scope for the call after the
            // finally. Definite assignment holds because each catch path throws instead of falling
            // through.
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            java.lang.String $param_String_2;
            com.brabelia.platform.security.api.AuthorizationPermission $param_AuthorizationPermission_3;
            try
            {
                // One input stream is fetched per call, and all three reads below share it in
                // sequence.
                java.io.ObjectInput in = __call.getInputStream();
                // readObject returns whatever the client serialized. A null reference passes the
                // cast and reaches checkAccess as null. An object of the wrong class throws
                // ClassCastException, which neither catch clause handles, so it leaves dispatch
                // unwrapped.
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_String_2 = (java.lang.String)in.readObject();
                $param_AuthorizationPermission_3 = (com.brabelia.platform.security.api.AuthorizationPermission)in.readObject();
            }
            catch(java.io.IOException e)
            {
                // IOException here means the argument bytes were cut short or could not be parsed.
                // Wrapping it keeps the original as the cause while giving callers one exception
                // type for every argument failure.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                // ClassNotFoundException means a serialized argument names a class this JVM cannot
                // load. It gets the same message as an I/O failure, so only the wrapped cause
                // tells the two apart.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // This runs on success and on failure alike, so the input side is released before
                // checkAccess runs and also before any unmarshal error leaves dispatch. The
                // service method therefore never runs while argument data is still held open.
                __call.releaseInputStream();
            }
            // This call sits outside every try, so any exception from checkAccess, checked or not,
            // propagates out of dispatch unchanged, and no result stream is requested.
            boolean $result_4 = server.checkAccess($param_SessionToken_1, $param_String_2, $param_AuthorizationPermission_3);
            try
            {
                // The true flag marks the reply as a normal return. It is requested only after
                // checkAccess has returned, so a thrown exception never produces a normal-return
                // header.
                java.io.ObjectOutput out = __call.getResultStream(true);
                // The boolean goes out as a primitive, so the client must read it with
                // readBoolean. Switching to writeObject would change the bytes on the wire and
                // break that client.
                out.writeBoolean($result_4);
                // The break sits inside the try, so a write failure skips it and reaches the
                // catch. On success it leaves the switch, and dispatch returns normally.
                break;
            }
            catch(java.io.IOException e)
            {
                // A failure while writing the result becomes MarshalException, which is distinct
                // from the UnmarshalException used for argument failures, so the direction of a
                // failure stays visible to callers.
                throw new MarshalException("error marshalling return", e);
            }
        }

        // This overload of case 0 differs only by a trailing primitive boolean. Both share a name,
        // so only the operation number, or its method hash, selects between them.
        case 1: // 'boolean checkAccess(com.brabelia.platform.security.api.SessionToken, java.lang.String, com.brabelia.platform.security.api.AuthorizationPermission, boolean)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            java.lang.String $param_String_2;
            com.brabelia.platform.security.api.AuthorizationPermission $param_AuthorizationPermission_3;
            boolean $param_boolean_4;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_String_2 = (java.lang.String)in.readObject();
                $param_AuthorizationPermission_3 = (com.brabelia.platform.security.api.AuthorizationPermission)in.readObject();
                // The client wrote the boolean as a primitive after the three objects, so it is
                // read last with readBoolean. Reading it first, or with readObject, would consume
                // the wrong bytes.
                $param_boolean_4 = in.readBoolean();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Releasing here, before the call below, matches the order in case 0. A failed
                // read of any of the four values still releases the stream before the
                // UnmarshalException leaves dispatch.
                __call.releaseInputStream();
            }
            boolean $result_5 = server.checkAccess($param_SessionToken_1, $param_String_2, $param_AuthorizationPermission_3, $param_boolean_4);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeBoolean($result_5);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // With no arguments there is nothing to read, so the input stream is released at once,
        // still before the service method runs.
        case 2: // 'void checkState()'
        {
            __call.releaseInputStream();
            server.checkState();
            try
            {
                // A void method still requests the normal-return stream, so the client gets a
                // successful reply. Nothing is written to it, and the local variable exists only
                // to hold the call that may throw IOException.
                java.io.ObjectOutput out = __call.getResultStream(true);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Two object arguments, token then policy ID, and a primitive boolean in reply, read by
        // the client with readBoolean.
        case 3: // 'boolean containsPolicy(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationPolicyID)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.AuthorizationPolicyID $param_AuthorizationPolicyID_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_AuthorizationPolicyID_2 = (com.brabelia.platform.security.api.AuthorizationPolicyID)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // If the policy ID arrived as null, it reaches containsPolicy unchanged; this case
            // checks no argument values.
            boolean $result_3 = server.containsPolicy($param_SessionToken_1, $param_AuthorizationPolicyID_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeBoolean($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Same wire shape as case 2: release, invoke, empty normal return. If die throws, the
        // exception leaves dispatch before any return stream is requested, so the client sees that
        // exception instead of a success.
        case 4: // 'void die()'
        {
            __call.releaseInputStream();
            server.die();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Identical in wire shape to case 4; only the target method differs. No data flows in
        // either direction apart from the return header.
        case 5: // 'void dieNow()'
        {
            __call.releaseInputStream();
            server.dieNow();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // The List argument arrives as a raw type. The cast checks only that the object is a List,
        // not what its elements are, so the element types are checked only where
        // executeTransaction uses them.
        case 6: // 'java.util.Set executeTransaction(com.brabelia.platform.security.api.SessionToken, java.util.List)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            java.util.List $param_List_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_List_2 = (java.util.List)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The transaction runs fully before anything is written back. If writing the reply
            // then fails, whatever executeTransaction did has already happened even though the
            // client receives a MarshalException.
            java.util.Set $result_3 = server.executeTransaction($param_SessionToken_1, $param_List_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                // The returned Set is serialized with writeObject, so each element must be
                // serializable for the write to succeed.
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // A PermissionDataNodeImpl goes in and a PermissionDataNodeImpl comes back. The argument
        // was rebuilt from the stream here, so the client sees changes the service makes to it
        // only through the returned value.
        case 7: // 'com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl fillPermissionNodeTree(com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl, com.brabelia.platform.security.api.AuthorizationPolicyID)'
        {
            com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl $param_PermissionDataNodeImpl_1;
            com.brabelia.platform.security.api.AuthorizationPolicyID $param_AuthorizationPolicyID_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_PermissionDataNodeImpl_1 = (com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl)in.readObject();
                // The node is read before the policy ID, matching the order of the parameter list.
                // Only this operation and its result use an admin implementation type in both
                // directions.
                $param_AuthorizationPolicyID_2 = (com.brabelia.platform.security.api.AuthorizationPolicyID)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl $result_3 = server.fillPermissionNodeTree($param_PermissionDataNodeImpl_1, $param_AuthorizationPolicyID_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Single-argument form: only the session token is read before the stream is released.
        case 8: // 'java.util.Collection findAllPolicyIDs(com.brabelia.platform.security.api.SessionToken)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // Whatever Collection findAllPolicyIDs returns is written with writeObject, so its
            // concrete class must also be loadable on the client for the reply to be read there.
            java.util.Collection $result_2 = server.findAllPolicyIDs($param_SessionToken_1);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_2);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // The second argument is a raw Collection of whatever the client sent; the cast does not
        // check its element types.
        case 9: // 'java.util.Collection findPolicyIDs(com.brabelia.platform.security.api.SessionToken, java.util.Collection)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            java.util.Collection $param_Collection_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_Collection_2 = (java.util.Collection)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // Both arguments are passed through as read, so an empty or null Collection reaches
            // findPolicyIDs unchanged.
            java.util.Collection $result_3 = server.findPolicyIDs($param_SessionToken_1, $param_Collection_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // No arguments, and an int reply written with writeInt; this is the one operation in the
        // switch with a primitive int result, so its client side must use readInt.
        case 10: // 'int getCurrentState()'
        {
            __call.releaseInputStream();
            int $result_1 = server.getCurrentState();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeInt($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Unlike most operations here, no SessionToken is read: the realm and a string are the
        // whole argument list.
        case 11: // 'java.util.List getElementEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)'
        {
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_1;
            java.lang.String $param_String_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_AuthorizationRealm_1 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
                $param_String_2 = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The returned List is written as one object, so its whole contents are serialized in
            // this single writeObject.
            java.util.List $result_3 = server.getElementEntitlements($param_AuthorizationRealm_1, $param_String_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Overload of case 11 that takes a Collection instead of a String. A client that sent a
        // String under this operation number would fail at the second cast with ClassCastException
        // rather than UnmarshalException.
        case 12: // 'java.util.List getElementEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.util.Collection)'
        {
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_1;
            java.util.Collection $param_Collection_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_AuthorizationRealm_1 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
                $param_Collection_2 = (java.util.Collection)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // Same result handling as case 11: the List comes back as one serialized object.
            java.util.List $result_3 = server.getElementEntitlements($param_AuthorizationRealm_1, $param_Collection_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Same argument shape as case 11, realm then string, with no session token read.
        case 13: // 'java.util.List getGroupEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)'
        {
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_1;
            java.lang.String $param_String_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_AuthorizationRealm_1 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
                $param_String_2 = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The reply is serialized whole; a List that cannot be serialized surfaces as
            // MarshalException after getGroupEntitlements has returned.
            java.util.List $result_3 = server.getGroupEntitlements($param_AuthorizationRealm_1, $param_String_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Collection overload of case 13; as with cases 11 and 12, only the operation number
        // separates the two.
        case 14: // 'java.util.List getGroupEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.util.Collection)'
        {
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_1;
            java.util.Collection $param_Collection_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_AuthorizationRealm_1 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
                $param_Collection_2 = (java.util.Collection)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // Both arguments are passed exactly as read; the raw Collection is not copied or
            // checked here.
            java.util.List $result_3 = server.getGroupEntitlements($param_AuthorizationRealm_1, $param_Collection_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // No arguments. The String result is written with writeObject rather than a dedicated
        // string writer, so the client reads it back with readObject and a cast.
        case 15: // 'java.lang.String getHostname()'
        {
            __call.releaseInputStream();
            java.lang.String $result_1 = server.getHostname();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // No arguments; the returned ServiceID is serialized as an object and must be serializable
        // for the reply to succeed.
        case 16: // 'com.brabelia.platform.service.api.ServiceID getID()'
        {
            __call.releaseInputStream();
            com.brabelia.platform.service.api.ServiceID $result_1 = server.getID();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Three arguments in the order token, string, collection. A client writing the collection
        // before the string would fail at the cast of the second value.
        case 17: // 'java.util.Collection getInaccessibleResources(com.brabelia.platform.security.api.SessionToken, java.lang.String, java.util.Collection)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            java.lang.String $param_String_2;
            java.util.Collection $param_Collection_3;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_String_2 = (java.lang.String)in.readObject();
                $param_Collection_3 = (java.util.Collection)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The result is computed fully before the result stream is requested, so a failure in
            // getInaccessibleResources never leaves a half-written reply.
            java.util.Collection $result_4 = server.getInaccessibleResources($param_SessionToken_1, $param_String_2, $param_Collection_3);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_4);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Single-argument form reading only the session token, like case 8.
        case 18: // 'java.util.List getMetaBaseNodes(com.brabelia.platform.security.api.SessionToken)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            java.util.List $result_2 = server.getMetaBaseNodes($param_SessionToken_1);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_2);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Argument order is token, realm, then string. The realm comes before the string here,
        // whereas case 17 reads its string before its collection.
        case 19: // 'java.util.Collection getPolicIDsForResourceInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_2;
            java.lang.String $param_String_3;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_AuthorizationRealm_2 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
                $param_String_3 = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The three arguments are passed in the same order they were read.
            java.util.Collection $result_4 = server.getPolicIDsForResourceInRealm($param_SessionToken_1, $param_AuthorizationRealm_2, $param_String_3);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_4);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token then raw Collection, the same shape as case 9 but calling a different method.
        case 20: // 'java.util.Collection getPolicies(com.brabelia.platform.security.api.SessionToken, java.util.Collection)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            java.util.Collection $param_Collection_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_Collection_2 = (java.util.Collection)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The Collection returned by getPolicies is serialized in a single writeObject,
            // including all of its elements.
            java.util.Collection $result_3 = server.getPolicies($param_SessionToken_1, $param_Collection_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token then realm; cases 23, 24 and 25 read the same two types in the same order, so a
        // wrong operation number among these four would not fail at a cast and would call a
        // different method.
        case 21: // 'java.util.Collection getPoliciesInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_AuthorizationRealm_2 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The result Collection is sent back whole through writeObject.
            java.util.Collection $result_3 = server.getPoliciesInRealm($param_SessionToken_1, $param_AuthorizationRealm_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token then policy ID, the same argument shape as case 3, but the reply here is an object
        // rather than a primitive boolean.
        case 22: // 'com.brabelia.platform.security.api.AuthorizationPolicy getPolicy(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationPolicyID)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.AuthorizationPolicyID $param_AuthorizationPolicyID_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_AuthorizationPolicyID_2 = (com.brabelia.platform.security.api.AuthorizationPolicyID)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The AuthorizationPolicy object is serialized whole, so its class and every field it
            // serializes must be loadable on the client side.
            com.brabelia.platform.security.api.AuthorizationPolicy $result_3 = server.getPolicy($param_SessionToken_1, $param_AuthorizationPolicyID_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Same token and realm argument shape as case 21; see that case for why these operations
        // rely only on the operation number to tell them apart.
        case 23: // 'java.util.Collection getPolicyIDsInPartialRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_AuthorizationRealm_2 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The Collection result is written as one object after getPolicyIDsInPartialRealm
            // returns.
            java.util.Collection $result_3 = server.getPolicyIDsInPartialRealm($param_SessionToken_1, $param_AuthorizationRealm_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token then realm again, identical in argument handling to cases 21 and 23.
        case 24: // 'java.util.Collection getPolicyIDsInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_AuthorizationRealm_2 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The two arguments go to getPolicyIDsInRealm in the order read; neither is checked
            // for null here.
            java.util.Collection $result_3 = server.getPolicyIDsInRealm($param_SessionToken_1, $param_AuthorizationRealm_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // The last of the four token-and-realm operations, cases 21 and 23 to 25; argument
        // handling is the same for all four.
        case 25: // 'java.util.Collection getPolicyIDsWithPermissionsInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_AuthorizationRealm_2 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The result goes back as a single serialized Collection.
            java.util.Collection $result_3 = server.getPolicyIDsWithPermissionsInRealm($param_SessionToken_1, $param_AuthorizationRealm_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token then string. A null string from the client reaches getPrincipalsForRole as null,
        // since the cast accepts null.
        case 26: // 'java.util.Collection getPrincipalsForRole(com.brabelia.platform.security.api.SessionToken, java.lang.String)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            java.lang.String $param_String_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_String_2 = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The Collection of principals is serialized whole in the reply.
            java.util.Collection $result_3 = server.getPrincipalsForRole($param_SessionToken_1, $param_String_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // No arguments. The Properties object is serialized in full, so every key and value in it
        // travels to the client.
        case 27: // 'java.util.Properties getProperties()'
        {
            __call.releaseInputStream();
            java.util.Properties $result_1 = server.getProperties();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Zero-argument overload of getQueueStatistics; case 29 takes a String and returns a
        // WorkerPoolStats instead of a Collection.
        case 28: // 'java.util.Collection getQueueStatistics()'
        {
            __call.releaseInputStream();
            java.util.Collection $result_1 = server.getQueueStatistics();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // String overload of case 28. It is the one operation here whose only argument is a String
        // that returns an object, so its single read fixes the whole argument list.
        case 29: // 'com.brabelia.common.queue.WorkerPoolStats getQueueStatistics(java.lang.String)'
        {
            java.lang.String $param_String_1;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_String_1 = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // WorkerPoolStats is written with writeObject, so the client must be able to load that
            // class to read the reply.
            com.brabelia.common.queue.WorkerPoolStats $result_2 = server.getQueueStatistics($param_String_1);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_2);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token-only argument list, like cases 8 and 18.
        case 30: // 'java.util.Collection getRealmNames(com.brabelia.platform.security.api.SessionToken)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The Collection of realm names is serialized whole in the reply.
            java.util.Collection $result_2 = server.getRealmNames($param_SessionToken_1);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_2);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token-only argument list; the result is a Map.
        case 31: // 'java.util.Map getRoleDescriptions(com.brabelia.platform.security.api.SessionToken)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The Map is serialized in a single writeObject, keys and values together.
            java.util.Map $result_2 = server.getRoleDescriptions($param_SessionToken_1);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_2);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token then principal name. The same two types are read in case 43, which returns a
        // boolean, so the operation number alone decides which of the two runs.
        case 32: // 'java.util.Collection getRoleNamesForPrincipal(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.BrabeLiaPrincipalName)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.BrabeLiaPrincipalName $param_BrabeLiaPrincipalName_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_BrabeLiaPrincipalName_2 = (com.brabelia.platform.security.api.BrabeLiaPrincipalName)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The Collection of role names is written whole after getRoleNamesForPrincipal
            // returns.
            java.util.Collection $result_3 = server.getRoleNamesForPrincipal($param_SessionToken_1, $param_BrabeLiaPrincipalName_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // No arguments; the String result is written with writeObject, as in case 15.
        case 33: // 'java.lang.String getServiceType()'
        {
            __call.releaseInputStream();
            java.lang.String $result_1 = server.getServiceType();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // No arguments; the Date is serialized as an object, so the client receives its own Date
        // instance.
        case 34: // 'java.util.Date getStartTime()'
        {
            __call.releaseInputStream();
            java.util.Date $result_1 = server.getStartTime();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Same shape as case 34: no arguments and a Date result written with writeObject.
        case 35: // 'java.util.Date getStateChangeTime()'
        {
            __call.releaseInputStream();
            java.util.Date $result_1 = server.getStateChangeTime();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // No arguments; the VMControllerID result must be serializable for the reply to succeed.
        case 36: // 'com.brabelia.platform.vm.controller.VMControllerID getVMID()'
        {
            __call.releaseInputStream();
            com.brabelia.platform.vm.controller.VMControllerID $result_1 = server.getVMID();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeObject($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token, realm, then string, the same three types and order as case 19, but the reply is a
        // primitive boolean written with writeBoolean.
        case 37: // 'boolean hasPolicy(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.AuthorizationRealm $param_AuthorizationRealm_2;
            java.lang.String $param_String_3;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_AuthorizationRealm_2 = (com.brabelia.platform.security.api.AuthorizationRealm)in.readObject();
                $param_String_3 = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The boolean is computed before the result stream is requested, so if hasPolicy
            // throws, the client sees that exception and no boolean.
            boolean $result_4 = server.hasPolicy($param_SessionToken_1, $param_AuthorizationRealm_2, $param_String_3);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeBoolean($result_4);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Five arguments are read in declared order, and the method returns nothing. If any of the
        // five reads fails, none of the values reach init, because the UnmarshalException is
        // thrown before the call.
        case 38: // 'void init(com.brabelia.platform.service.api.ServiceID, com.brabelia.common.config.api.DeployedComponentID, java.util.Properties, com.brabelia.platform.service.api.ServiceBusInterface, com.brabelia.common.comm.ServerListenerRegistry)'
        {
            com.brabelia.platform.service.api.ServiceID $param_ServiceID_1;
            com.brabelia.common.config.api.DeployedComponentID $param_DeployedComponentID_2;
            java.util.Properties $param_Properties_3;
            com.brabelia.platform.service.api.ServiceBusInterface $param_ServiceBusInterface_4;
            com.brabelia.common.comm.ServerListenerRegistry $param_ServerListenerRegistry_5;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                // Each value is cast to its declared type as it is read. The order ServiceID,
                // component ID, Properties, bus, registry must match what the client wrote
                // exactly.
                $param_ServiceID_1 = (com.brabelia.platform.service.api.ServiceID)in.readObject();
                $param_DeployedComponentID_2 = (com.brabelia.common.config.api.DeployedComponentID)in.readObject();
                $param_Properties_3 = (java.util.Properties)in.readObject();
                $param_ServiceBusInterface_4 = (com.brabelia.platform.service.api.ServiceBusInterface)in.readObject();
                $param_ServerListenerRegistry_5 = (com.brabelia.common.comm.ServerListenerRegistry)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // init is called only after all five arguments have been read and the stream released;
            // the reply carries only a normal-return header.
            server.init($param_ServiceID_1, $param_DeployedComponentID_2, $param_Properties_3, $param_ServiceBusInterface_4, $param_ServerListenerRegistry_5);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // No arguments, and a primitive boolean reply, read by the client with readBoolean.
        case 39: // 'boolean isAlive()'
        {
            __call.releaseInputStream();
            boolean $result_1 = server.isAlive();
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeBoolean($result_1);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token then role string, with a primitive boolean reply like case 37.
        case 40: // 'boolean isCallerInRole(com.brabelia.platform.security.api.SessionToken, java.lang.String)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            java.lang.String $param_String_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_String_2 = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            boolean $result_3 = server.isCallerInRole($param_SessionToken_1, $param_String_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeBoolean($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // The longest argument list in the switch: seven values read in sequence. A failure on the
        // fifth read, for example, discards the four already read, and migratePolicies is not
        // called.
        case 41: // 'void migratePolicies(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.admin.api.EntitlementMigrationReport, java.lang.String, java.lang.String, java.util.Set, java.util.Collection, com.brabelia.admin.api.objects.AdminOptions)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.admin.api.EntitlementMigrationReport $param_EntitlementMigrationReport_2;
            java.lang.String $param_String_3;
            java.lang.String $param_String_4;
            java.util.Set $param_Set_5;
            java.util.Collection $param_Collection_6;
            com.brabelia.admin.api.objects.AdminOptions $param_AdminOptions_7;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_EntitlementMigrationReport_2 = (com.brabelia.platform.admin.api.EntitlementMigrationReport)in.readObject();
                $param_String_3 = (java.lang.String)in.readObject();
                $param_String_4 = (java.lang.String)in.readObject();
                // The Set and the Collection are both raw types; the casts check only the
                // container class, not the elements.
                $param_Set_5 = (java.util.Set)in.readObject();
                $param_Collection_6 = (java.util.Collection)in.readObject();
                $param_AdminOptions_7 = (com.brabelia.admin.api.objects.AdminOptions)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // migratePolicies returns nothing, so once it finishes, the reply is only a
            // normal-return header; the EntitlementMigrationReport argument is not written back.
            server.migratePolicies($param_SessionToken_1, $param_EntitlementMigrationReport_2, $param_String_3, $param_String_4, $param_Set_5, $param_Collection_6, $param_AdminOptions_7);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Three strings read as objects, then a primitive boolean, the same order as their
        // parameters. The boolean must be read last with readBoolean.
        case 42: // 'void processRepositoryChanges(java.lang.String, java.lang.String, java.lang.String, boolean)'
        {
            java.lang.String $param_String_1;
            java.lang.String $param_String_2;
            java.lang.String $param_String_3;
            boolean $param_boolean_4;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_String_1 = (java.lang.String)in.readObject();
                $param_String_2 = (java.lang.String)in.readObject();
                $param_String_3 = (java.lang.String)in.readObject();
                $param_boolean_4 = in.readBoolean();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // All four values go to processRepositoryChanges in the order read, and the void reply
            // follows.
            server.processRepositoryChanges($param_String_1, $param_String_2, $param_String_3, $param_boolean_4);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Token then principal name, like case 32, but the reply here is a primitive boolean.
        case 43: // 'boolean removePrincipalFromAllPolicies(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.BrabeLiaPrincipalName)'
        {
            com.brabelia.platform.security.api.SessionToken $param_SessionToken_1;
            com.brabelia.platform.security.api.BrabeLiaPrincipalName $param_BrabeLiaPrincipalName_2;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_SessionToken_1 = (com.brabelia.platform.security.api.SessionToken)in.readObject();
                $param_BrabeLiaPrincipalName_2 = (com.brabelia.platform.security.api.BrabeLiaPrincipalName)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // The boolean result is held until the service returns, then written with
            // writeBoolean.
            boolean $result_3 = server.removePrincipalFromAllPolicies($param_SessionToken_1, $param_BrabeLiaPrincipalName_2);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                out.writeBoolean($result_3);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // A single String argument and a void return.
        case 44: // 'void removePrincipalFromCache(java.lang.String)'
        {
            java.lang.String $param_String_1;
            try
            {
                java.io.ObjectInput in = __call.getInputStream();
                $param_String_1 = (java.lang.String)in.readObject();
            }
            catch(java.io.IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(java.lang.ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                __call.releaseInputStream();
            }
            // A null string from the client reaches removePrincipalFromCache as null; this case
            // checks no argument values.
            server.removePrincipalFromCache($param_String_1);
            try
            {
                java.io.ObjectOutput out = __call.getResultStream(true);
                break;
            }
            catch(java.io.IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }

        // Reached only by a non-negative operation number outside 0 to 44 that came with the
        // matching interface hash; a caller sending __opnum 45, for example, gets this exception.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns the operations table, where index i describes operation number i. Because a clone is
     * returned, a caller that reorders or replaces entries in its copy does not disturb the shared
     * static array; the Operation objects themselves are shared, since an array clone copies
     * references only.
     */
    public java.rmi.server.Operation[] getOperations()
    {
        try
        {
            return (java.rmi.server.Operation[])operations.clone();
        }
        catch(java.lang.Throwable t)
        {
            // Any Throwable from the clone is rethrown unchanged through sneakyThrow, with no
            // wrapping.
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any Throwable, checked or not, without the caller having to declare it. The cast to
     * T is erased at runtime, so the original object is thrown as it is. The RuntimeException
     * return type lets callers write throw sneakyThrow(t), so the compiler sees that the path ends
     * there.
     */
    private static <T extends java.lang.Throwable> java.lang.RuntimeException sneakyThrow(java.lang.Throwable throwable)
        throws T
    {
        throw (T)throwable;
    }

    /**
     * There are no instance fields, so the constructor has nothing to set up; every instance
     * dispatches the same way.
     */
    public AuthorizationServiceImpl_Skel()
    {
    }

    /**
     * One entry per operation, in operation-number order: entry 0 is the three-argument
     * checkAccess and entry 44 is removePrincipalFromCache. The signature strings here match the
     * switch case comments, so reordering either side without the other makes getOperations
     * describe the wrong methods.
     */
    private static final java.rmi.server.Operation operations[] = {
        new java.rmi.server.Operation("boolean checkAccess(com.brabelia.platform.security.api.SessionToken, java.lang.String, com.brabelia.platform.security.api.AuthorizationPermission)"), new java.rmi.server.Operation("boolean checkAccess(com.brabelia.platform.security.api.SessionToken, java.lang.String, com.brabelia.platform.security.api.AuthorizationPermission, boolean)"), new java.rmi.server.Operation("void checkState()"), new java.rmi.server.Operation("boolean containsPolicy(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationPolicyID)"), new java.rmi.server.Operation("void die()"), new java.rmi.server.Operation("void dieNow()"), new java.rmi.server.Operation("java.util.Set executeTransaction(com.brabelia.platform.security.api.SessionToken, java.util.List)"), new java.rmi.server.Operation("com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl fillPermissionNodeTree(com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl, com.brabelia.platform.security.api.AuthorizationPolicyID)"), new java.rmi.server.Operation("java.util.Collection findAllPolicyIDs(com.brabelia.platform.security.api.SessionToken)"), new java.rmi.server.Operation("java.util.Collection findPolicyIDs(com.brabelia.platform.security.api.SessionToken, java.util.Collection)"), new java.rmi.server.Operation("int getCurrentState()"), new java.rmi.server.Operation("java.util.List getElementEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)"), new java.rmi.server.Operation("java.util.List getElementEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.util.Collection)"), new java.rmi.server.Operation("java.util.List getGroupEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)"), new java.rmi.server.Operation("java.util.List getGroupEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.util.Collection)"), new java.rmi.server.Operation("java.lang.String getHostname()"), new java.rmi.server.Operation("com.brabelia.platform.service.api.ServiceID getID()"), new java.rmi.server.Operation("java.util.Collection getInaccessibleResources(com.brabelia.platform.security.api.SessionToken, java.lang.String, java.util.Collection)"), new java.rmi.server.Operation("java.util.List getMetaBaseNodes(com.brabelia.platform.security.api.SessionToken)"), new java.rmi.server.Operation("java.util.Collection getPolicIDsForResourceInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)"), new java.rmi.server.Operation("java.util.Collection getPolicies(com.brabelia.platform.security.api.SessionToken, java.util.Collection)"), new java.rmi.server.Operation("java.util.Collection getPoliciesInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)"), new java.rmi.server.Operation("com.brabelia.platform.security.api.AuthorizationPolicy getPolicy(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationPolicyID)"), new java.rmi.server.Operation("java.util.Collection getPolicyIDsInPartialRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)"), new java.rmi.server.Operation("java.util.Collection getPolicyIDsInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)"), new java.rmi.server.Operation("java.util.Collection getPolicyIDsWithPermissionsInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)"), new java.rmi.server.Operation("java.util.Collection getPrincipalsForRole(com.brabelia.platform.security.api.SessionToken, java.lang.String)"), new java.rmi.server.Operation("java.util.Properties getProperties()"), new java.rmi.server.Operation("java.util.Collection getQueueStatistics()"), new java.rmi.server.Operation("com.brabelia.common.queue.WorkerPoolStats getQueueStatistics(java.lang.String)"), new java.rmi.server.Operation("java.util.Collection getRealmNames(com.brabelia.platform.security.api.SessionToken)"), new java.rmi.server.Operation("java.util.Map getRoleDescriptions(com.brabelia.platform.security.api.SessionToken)"), new java.rmi.server.Operation("java.util.Collection getRoleNamesForPrincipal(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.BrabeLiaPrincipalName)"), new java.rmi.server.Operation("java.lang.String getServiceType()"), new java.rmi.server.Operation("java.util.Date getStartTime()"), new java.rmi.server.Operation("java.util.Date getStateChangeTime()"), new java.rmi.server.Operation("com.brabelia.platform.vm.controller.VMControllerID getVMID()"), new java.rmi.server.Operation("boolean hasPolicy(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)"), new java.rmi.server.Operation("void init(com.brabelia.platform.service.api.ServiceID, com.brabelia.common.config.api.DeployedComponentID, java.util.Properties, com.brabelia.platform.service.api.ServiceBusInterface, com.brabelia.common.comm.ServerListenerRegistry)"), new java.rmi.server.Operation("boolean isAlive()"), new java.rmi.server.Operation("boolean isCallerInRole(com.brabelia.platform.security.api.SessionToken, java.lang.String)"), new java.rmi.server.Operation("void migratePolicies(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.admin.api.EntitlementMigrationReport, java.lang.String, java.lang.String, java.util.Set, java.util.Collection, com.brabelia.admin.api.objects.AdminOptions)"), new java.rmi.server.Operation("void processRepositoryChanges(java.lang.String, java.lang.String, java.lang.String, boolean)"), new java.rmi.server.Operation("boolean removePrincipalFromAllPolicies(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.BrabeLiaPrincipalName)"), new java.rmi.server.Operation("void removePrincipalFromCache(java.lang.String)")
    };
    /**
     * Holds the same value that dispatch compares __hash against when __opnum is non-negative.
     */
    private static final long interfaceHash = -4065126850320063785L;

}
