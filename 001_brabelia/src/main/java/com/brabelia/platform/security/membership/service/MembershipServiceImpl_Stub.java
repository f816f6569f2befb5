/*
 * Acts as the client-side proxy for a remote membership service, turning each call on
 * MembershipServiceInterface and ServiceInterface into a Java RMI request through the inherited
 * RemoteRef held in ref. The class initializer probes once for the reflective RemoteRef.invoke
 * overload and resolves one Method object per remote method, and the outcome sets the static flag
 * useNewInvoke that all instances share. Each remote method then takes one of two paths. On the
 * reflective path it passes the resolved Method, its arguments and a per-method hash to ref.invoke
 * and casts or unboxes the result. On the fallback path it opens a RemoteCall by index into the
 * operations table, writes the arguments, invokes, reads the result and releases the call with
 * done, mapping stream failures to MarshalException or UnmarshalException.
 */
package com.brabelia.platform.security.membership.service;

import com.brabelia.common.comm.ServerListenerRegistry;
import com.brabelia.common.config.api.DeployedComponentID;
import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.platform.security.api.Credentials;
import com.brabelia.platform.security.api.BrabeLiaPrincipal;
import com.brabelia.platform.security.api.service.MembershipServiceInterface;
import com.brabelia.platform.service.api.ServiceBusInterface;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.rmi.MarshalException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Final RemoteStub that implements both interfaces, so one stub serves the membership queries
 * (users, groups, domains, principals) and the service lifecycle and monitoring calls. It has no
 * instance state of its own; everything per-instance lives in the inherited ref.
 */
public final class MembershipServiceImpl_Stub extends RemoteStub
        implements MembershipServiceInterface, ServiceInterface {

    /**
     * The stub itself is serializable, being a RemoteStub. This value must match on the sending
     * and receiving sides, or deserializing a stub shipped between VMs fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2L;

    /**
     * One static Method per remote method, resolved in the class initializer and passed to
     * ref.invoke on the reflective path. The numeric suffix on each name equals that method's
     * index in the operations array and its opnum on the fallback path, so authenticateUser_0
     * pairs with operations[0] and isSuperUser_22 with operations[22]. If any lookup fails, the
     * fields resolved so far keep their values but are never read, because useNewInvoke is then
     * false.
     */
    private static java.lang.reflect.Method authenticateUser_0;
    private static java.lang.reflect.Method checkState_1;
    private static java.lang.reflect.Method die_2;
    private static java.lang.reflect.Method dieNow_3;
    private static java.lang.reflect.Method getCurrentState_4;
    private static java.lang.reflect.Method getDomainNames_5;
    private static java.lang.reflect.Method getGroupNames_6;
    private static java.lang.reflect.Method getGroupsForDomain_7;
    private static java.lang.reflect.Method getGroupsForUser_8;
    private static java.lang.reflect.Method getHostname_9;
    private static java.lang.reflect.Method getID_10;
    private static java.lang.reflect.Method getPrincipalForUser_11;
    private static java.lang.reflect.Method getProperties_12;
    private static java.lang.reflect.Method getQueueStatistics_13;
    private static java.lang.reflect.Method getQueueStatistics_14;
    private static java.lang.reflect.Method getServiceType_15;
    private static java.lang.reflect.Method getStartTime_16;
    private static java.lang.reflect.Method getStateChangeTime_17;
    private static java.lang.reflect.Method getVMID_18;
    private static java.lang.reflect.Method init_19;
    private static java.lang.reflect.Method isAlive_20;
    private static java.lang.reflect.Method isSecurityEnabled_21;
    private static java.lang.reflect.Method isSuperUser_22;

    /**
     * Starts false by Java default, is set only inside the class initializer, and is read by every
     * remote method to choose between ref.invoke with a Method and the RemoteCall sequence built
     * on the operations table.
     */
    private static boolean useNewInvoke;

    // Calls go through RemoteRef.invoke(Remote, Method, Object[], long) when it and all remote
    // methods can be resolved; otherwise they fall back to the operation table.
    static {
        try {

            // Looks up the four-argument RemoteRef.invoke purely as a probe; the returned Method
            // is discarded. "[Ljava.lang.Object;" is the JVM binary name of Object[] and Long.TYPE
            // is the primitive long class, so the signature checked is invoke(Remote, Method,
            // Object[], long). If the runtime lacks it, NoSuchMethodException skips every
            // following assignment.
            classForName("java.rmi.server.RemoteRef").getMethod("invoke",
                                                                classForName("java.rmi.Remote"),
                                                                classForName("java.lang.reflect.Method"),
                                                                classForName("[Ljava.lang.Object;"),
                                                                Long.TYPE);
            // Set before the remote-method lookups, so the flag briefly reads true while those
            // lookups run. A NoSuchMethodException from any later getMethod lands in the catch
            // below, which sets it back to false.
            useNewInvoke = true;

            // Resolved against MembershipServiceInterface with its four parameter types in
            // declaration order: String, Credentials, Serializable, String. getMethod matches the
            // exact parameter list, so any change to the interface signature without a matching
            // change here raises NoSuchMethodException and drops every call to the fallback path.
            authenticateUser_0 = classForName("com.brabelia.platform.security.api.service.MembershipServiceInterface").getMethod("authenticateUser",
                                                                                                                                   new Class[] {
                                                                                                                                          classForName("java.lang.String"),
                                                                                                                                          classForName("com.brabelia.platform.security.api.Credentials"),
                                                                                                                                          classForName("java.io.Serializable"),
                                                                                                                                          classForName("java.lang.String") });
            // The lifecycle and monitoring methods are looked up on ServiceInterface rather than
            // MembershipServiceInterface, because that is the interface declaring them. An empty
            // Class array selects the no-argument overload.
            checkState_1 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("checkState",
                                                                                                          new Class[] {});
            die_2 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("die", new Class[] {});
            dieNow_3 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("dieNow",
                                                                                                      new Class[] {});
            getCurrentState_4 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getCurrentState",
                                                                                                               new Class[] {});
            // getDomainNames, getGroupNames, getGroupsForDomain, getGroupsForUser,
            // getPrincipalForUser, isSecurityEnabled and isSuperUser are resolved on
            // MembershipServiceInterface; the membership lookups each take a single String where
            // they take one.
            getDomainNames_5 = classForName("com.brabelia.platform.security.api.service.MembershipServiceInterface").getMethod("getDomainNames",
                                                                                                                                 new Class[] {});
            getGroupNames_6 = classForName("com.brabelia.platform.security.api.service.MembershipServiceInterface").getMethod("getGroupNames",
                                                                                                                                new Class[] {});
            getGroupsForDomain_7 = classForName("com.brabelia.platform.security.api.service.MembershipServiceInterface").getMethod("getGroupsForDomain",
                                                                                                                                     new Class[] {classForName("java.lang.String")});
            getGroupsForUser_8 = classForName("com.brabelia.platform.security.api.service.MembershipServiceInterface").getMethod("getGroupsForUser",
                                                                                                                                   new Class[] {classForName("java.lang.String")});
            getHostname_9 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getHostname",
                                                                                                           new Class[] {});
            getID_10 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getID",
                                                                                                       new Class[] {});
            getPrincipalForUser_11 = classForName("com.brabelia.platform.security.api.service.MembershipServiceInterface").getMethod("getPrincipalForUser",
                                                                                                                                        new Class[] {classForName("java.lang.String")});
            getProperties_12 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getProperties",
                                                                                                              new Class[] {});
            // getQueueStatistics has two overloads on ServiceInterface. The empty parameter list
            // picks the one returning a Collection (index 13), and the String parameter on the
            // next lookup picks the one returning WorkerPoolStats (index 14). Swapping the two
            // lookups would send each call with the other overload's Method.
            getQueueStatistics_13 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getQueueStatistics",
                                                                                                                   new Class[] {});
            getQueueStatistics_14 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getQueueStatistics",
                                                                                                                   new Class[] {classForName("java.lang.String")});
            getServiceType_15 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getServiceType",
                                                                                                               new Class[] {});
            getStartTime_16 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getStartTime",
                                                                                                             new Class[] {});
            getStateChangeTime_17 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getStateChangeTime",
                                                                                                                   new Class[] {});
            getVMID_18 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("getVMID",
                                                                                                        new Class[] {});
            // init takes five parameters, all resolved by class name. classForName throws
            // NoClassDefFoundError if any of those classes is missing, and that error is not
            // caught by the catch clause below.
            init_19 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("init",
                                                                                                     new Class[] {
                                                                                                            classForName("com.brabelia.platform.service.api.ServiceID"),
                                                                                                            classForName("com.brabelia.common.config.api.DeployedComponentID"),
                                                                                                            classForName("java.util.Properties"),
                                                                                                            classForName("com.brabelia.platform.service.api.ServiceBusInterface"),
                                                                                                            classForName("com.brabelia.common.comm.ServerListenerRegistry") });
            isAlive_20 = classForName("com.brabelia.platform.service.api.ServiceInterface").getMethod("isAlive",
                                                                                                        new Class[] {});
            isSecurityEnabled_21 = classForName("com.brabelia.platform.security.api.service.MembershipServiceInterface").getMethod("isSecurityEnabled",
                                                                                                                                     new Class[] {});
            isSuperUser_22 = classForName("com.brabelia.platform.security.api.service.MembershipServiceInterface").getMethod("isSuperUser",
                                                                                                                               new Class[] {classForName("java.lang.String")});
        } catch (NoSuchMethodException e) {
            // Only NoSuchMethodException is handled here. A missing class reaches here as
            // NoClassDefFoundError through classForName, escapes the initializer and makes loading
            // this stub fail, so neither call path is ever available.
            useNewInvoke = false;
        }
    }

    /**
     * Builds the stub with no remote reference. ref must be supplied before any remote method
     * runs, since every method dereferences it and would otherwise throw NullPointerException,
     * which the catch chains rethrow unchanged.
     */
    public MembershipServiceImpl_Stub() {
        super();
    }

    /**
     * The usual constructor; remoteRef becomes the inherited ref through which every call below
     * travels, and all per-instance behaviour comes from it.
     */
    public MembershipServiceImpl_Stub( RemoteRef remoteRef ) {
        super(remoteRef);
    }

    /**
     * Sends the user name, credentials, trusted payload and application name to the remote service
     * and returns whatever Serializable it produces. The stub neither checks nor copies the
     * arguments, so null values are passed through as they are.
     */
    public Serializable authenticateUser( String userName,
                                          Credentials credentials,
                                          Serializable trustedPayload,
                                          String applicationName ) throws java.rmi.RemoteException, com.brabelia.api.exception.security.MembershipServiceException,
                                                       com.brabelia.platform.service.api.exception.ServiceException {
        try {
            // The flag is fixed once at class load, so each stub instance takes the same branch
            // for every call.
            if (useNewInvoke) {
                // The arguments travel as an Object[] in parameter order, and the long is the
                // per-method hash that RemoteRef.invoke takes to identify the method. Hash and
                // Method belong together, so they change together with the signature.
                Object ret = ref.invoke(this,
                                        authenticateUser_0,
                                        new Object[] {userName, credentials, trustedPayload, applicationName},
                                        4922211379343286656l);
                // A null result passes the cast unchanged. A non-Serializable result would throw
                // ClassCastException, which the outer chain rethrows as a RuntimeException.
                return ((Serializable)ret);
            } else {
                // Opnum 0 selects operations[0], whose text is the authenticateUser signature, and
                // interfaceHash names the whole method set to the remote side.
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              0,
                                              interfaceHash);
                try {
                    // Arguments are written in parameter order with writeObject. The remote side
                    // reads them positionally, so reordering these writes would hand it the wrong
                    // value for each parameter.
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(userName);
                    out.writeObject(credentials);
                    out.writeObject(trustedPayload);
                    out.writeObject(applicationName);
                } catch (java.io.IOException e) {
                    // A serialization failure while writing, for example an argument that cannot
                    // be serialized, becomes MarshalException before ref.invoke runs. The request
                    // is then never executed remotely, and done is not called on this call.
                    throw new MarshalException("error marshalling arguments",
                                               e);
                }
                // Executes the call and blocks until the reply arrives. An exception thrown by the
                // remote method surfaces from here, skips the read below, and is sorted by the
                // outer catch chain.
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // Reads exactly one object, the return value. ClassNotFoundException arises
                    // when the returned object's class cannot be loaded locally, and like an
                    // IOException it is reported as UnmarshalException.
                    Object result = in.readObject();
                    return ((Serializable)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    // Runs whether the read succeeds or fails, so the call is released once for
                    // every call that got past ref.invoke.
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.MembershipServiceException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Asks the remote service to verify its state. Success returns nothing, and a failed check
     * arrives as ServiceStateException.
     */
    public void checkState() throws java.rmi.RemoteException,
                            com.brabelia.platform.service.api.exception.ServiceStateException {
        try {
            if (useNewInvoke) {
                // A null argument array stands for no arguments on the reflective path. The
                // returned Object is discarded because the method is void.
                ref.invoke(this, checkState_1, null, -6629401456044524707l);
            } else {
                // Opnum 1 matches operations[1]. Nothing is written, since there are no arguments,
                // and nothing is read, since the method is void; done follows invoke directly on a
                // normal return.
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              1,
                                              interfaceHash);
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceStateException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Loads a class by binary name with Class.forName and turns ClassNotFoundException into
     * NoClassDefFoundError. Because that is an Error, the static initializer's
     * NoSuchMethodException handler cannot swallow it, and a missing class stops the stub from
     * loading instead of quietly selecting the fallback path.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Sends a no-argument, void request at index 2; the remote side decides what die does. Only
     * RemoteException and ServiceException are declared, so anything else checked is wrapped.
     */
    public void die() throws java.rmi.RemoteException,
                     com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, die_2, null, -7180697173555524398l);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              2,
                                              interfaceHash);
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same request shape as die but at index 3, with its own Method and hash. Mixing up the
     * indices would invoke the other shutdown operation on the server.
     */
    public void dieNow() throws java.rmi.RemoteException,
                        com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, dieNow_3, null, -6692673995071474941l);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              3,
                                              interfaceHash);
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote service's state as a primitive int. The mapping from int values to states
     * lies outside this class.
     */
    public int getCurrentState() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getCurrentState_4,
                                        null,
                                        -3936593901412059034l);
                // The reflective path returns the boxed Integer; intValue unboxes it, so a reply
                // of Integer 4 becomes 4. A null reply would throw NullPointerException, which the
                // outer chain passes through.
                return ((Integer)ret).intValue();
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              4,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // The fallback path reads a raw int with readInt instead of readObject, so no
                    // class loading happens and only IOException is caught.
                    int result = in.readInt();
                    return result;
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Fetches domain names as a List, at index 5. The cast accepts any List implementation the
     * reply deserializes to, and null passes through.
     */
    public List getDomainNames() throws java.rmi.RemoteException,
                                com.brabelia.api.exception.security.MembershipServiceException,
                                com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getDomainNames_5,
                                        null,
                                        -1929735755755052581l);
                return ((List)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              5,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((List)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.MembershipServiceException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the group names the remote service reports as a Set, at index 6; the element type is
     * not checked here and is whatever the server put in the set.
     */
    public Set getGroupNames() throws java.rmi.RemoteException,
                             com.brabelia.api.exception.security.MembershipServiceException,
                             com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getGroupNames_6,
                                        null,
                                        -479289804783868827l);
                return ((Set)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              6,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((Set)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.MembershipServiceException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one domain name and receives that domain's groups as a Set, at index 7. The name is
     * written whether null or not; how the server treats an unknown or null domain is up to it.
     */
    public Set getGroupsForDomain( String domainName ) throws java.rmi.RemoteException,
                                                com.brabelia.api.exception.security.MembershipServiceException,
                                                com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getGroupsForDomain_7,
                                        new Object[] {domainName},
                                        -6906521594450886510l);
                return ((Set)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              7,
                                              interfaceHash);
                try {
                    // Only one object is written, so the stream holds just the domain name ahead
                    // of the call.
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(domainName);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                                               e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((Set)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.MembershipServiceException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Looks up the groups of a single user, at index 8. Besides the membership and service errors
     * it declares InvalidUserException, which the catch chain rethrows unchanged like the others.
     */
    public Set getGroupsForUser( String userName ) throws java.rmi.RemoteException,
                                              com.brabelia.api.exception.security.MembershipServiceException,
                                              com.brabelia.api.exception.security.InvalidUserException,
                                              com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getGroupsForUser_8,
                                        new Object[] {userName},
                                        -7465376863761338693l);
                return ((Set)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              8,
                                              interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(userName);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                                               e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((Set)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.InvalidUserException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.MembershipServiceException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote service's host name as a String, at index 9; the cast means any other
     * reply type fails with ClassCastException.
     */
    public String getHostname() throws java.rmi.RemoteException,
                               com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getHostname_9,
                                        null,
                                        1650924292415669172l);
                return ((String)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              9,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((String)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote ServiceID at index 10. Only RemoteException is declared, so a checked
     * service exception from the server would arrive wrapped in UnexpectedException.
     */
    public ServiceID getID() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getID_10,
                                        null,
                                        -4320938951912037251l);
                return ((ServiceID)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              10,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((ServiceID)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Resolves a user name to a BrabeLiaPrincipal at index 11, with the same error shape as
     * getGroupsForUser. A null principal in the reply is returned as null.
     */
    public BrabeLiaPrincipal getPrincipalForUser( String userName ) throws java.rmi.RemoteException,
                                                                 com.brabelia.api.exception.security.MembershipServiceException,
                                                                 com.brabelia.api.exception.security.InvalidUserException,
                                                                 com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getPrincipalForUser_11,
                                        new Object[] {userName},
                                        -8400919142619078585l);
                return ((BrabeLiaPrincipal)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              11,
                                              interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(userName);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                                               e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((BrabeLiaPrincipal)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.InvalidUserException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.MembershipServiceException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Retrieves the remote service's Properties at index 12. The caller gets a deserialized
     * object, so changes to it stay local.
     */
    public Properties getProperties() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getProperties_12,
                                        null,
                                        6672352354970976945l);
                return ((Properties)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              12,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((Properties)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The no-argument getQueueStatistics overload at index 13, returning a Collection. Elements
     * are not inspected or cast here.
     */
    public Collection getQueueStatistics() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getQueueStatistics_13,
                                        null,
                                        -8846410297200282464l);
                return ((Collection)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              13,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((Collection)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The String overload at index 14 returns the statistics for one named queue as
     * WorkerPoolStats. Its index, Method and hash differ from the Collection overload, which is
     * how the server tells them apart.
     */
    public WorkerPoolStats getQueueStatistics( String name ) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getQueueStatistics_14,
                                        new Object[] {name},
                                        -1288317951921505235l);
                return ((WorkerPoolStats)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              14,
                                              interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                                               e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((WorkerPoolStats)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the service type string reported remotely, at index 15, with only RemoteException
     * declared.
     */
    public String getServiceType() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getServiceType_15,
                                        null,
                                        -4551743302999662369l);
                return ((String)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              15,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((String)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote start time as a Date at index 16. The Date is deserialized locally, so it
     * reflects the moment the server sent it.
     */
    public Date getStartTime() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getStartTime_16,
                                        null,
                                        -8175838051031456159l);
                return ((Date)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              16,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((Date)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the time of the last state change as a Date at index 17, using the same
     * read-and-cast pattern as getStartTime.
     */
    public Date getStateChangeTime() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getStateChangeTime_17,
                                        null,
                                        -1211534336514556103l);
                return ((Date)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              17,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((Date)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote VMControllerID at index 18; unlike getID, it also declares
     * ServiceException, so that type passes through unwrapped.
     */
    public VMControllerID getVMID() throws java.rmi.RemoteException,
                                   com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        getVMID_18,
                                        null,
                                        -5989595131849357368l);
                return ((VMControllerID)ret);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              18,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return ((VMControllerID)result);
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the five initialization values to the remote service at index 19. The reply carries no
     * value, so success is simply a normal return.
     */
    public void init( ServiceID serviceID,
                      DeployedComponentID deployedComponentID,
                      Properties properties,
                      ServiceBusInterface serviceBus,
                      ServerListenerRegistry listenerRegistry ) throws java.rmi.RemoteException,
                                                   com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                // All five arguments go in parameter order in one Object[]. The returned Object is
                // ignored because init is void.
                ref.invoke(this,
                           init_19,
                           new Object[] {serviceID, deployedComponentID, properties, serviceBus, listenerRegistry},
                           6722038456708933019l);
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              19,
                                              interfaceHash);
                try {
                    // The five writes mirror the parameter order. Any argument the stream cannot
                    // serialize makes writeObject throw IOException, which becomes
                    // MarshalException before the request is sent.
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(serviceID);
                    out.writeObject(deployedComponentID);
                    out.writeObject(properties);
                    out.writeObject(serviceBus);
                    out.writeObject(listenerRegistry);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                                               e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote liveness flag at index 20. The reflective path unboxes a Boolean, so a
     * null reply would raise NullPointerException.
     */
    public boolean isAlive() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        isAlive_20,
                                        null,
                                        -7806089699036536482l);
                return ((Boolean)ret).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              20,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // The fallback path reads a primitive boolean straight from the stream, so
                    // ClassNotFoundException cannot occur and is not caught.
                    boolean result = in.readBoolean();
                    return result;
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns whether security is enabled remotely, at index 21. It declares the membership and
     * service exceptions even though it takes no arguments, and both pass through unchanged.
     */
    public boolean isSecurityEnabled() throws java.rmi.RemoteException,
                                      com.brabelia.api.exception.security.MembershipServiceException,
                                      com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        isSecurityEnabled_21,
                                        null,
                                        4196127526934832162l);
                return ((Boolean)ret).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              21,
                                              interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    boolean result = in.readBoolean();
                    return result;
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.MembershipServiceException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one user name and returns the remote boolean verdict at index 22. The argument is
     * written as an object and the reply is read back as a primitive boolean.
     */
    public boolean isSuperUser( String userName ) throws java.rmi.RemoteException,
                                            com.brabelia.api.exception.security.MembershipServiceException,
                                            com.brabelia.platform.service.api.exception.ServiceException {
        try {
            if (useNewInvoke) {
                Object ret = ref.invoke(this,
                                        isSuperUser_22,
                                        new Object[] {userName},
                                        5428372841332985789l);
                // On the reflective path the verdict comes back boxed; Boolean.TRUE becomes true,
                // and any non-Boolean reply would throw ClassCastException.
                return ((Boolean)ret).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this,
                                              operations,
                                              22,
                                              interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(userName);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments",
                                               e);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    boolean result = in.readBoolean();
                    return result;
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (com.brabelia.api.exception.security.MembershipServiceException e) {
            throw e;
        } catch (com.brabelia.platform.service.api.exception.ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Passed to every newCall on the fallback path to identify the remote method set as a whole.
     * It must match the value the remote side expects, or the fallback calls fail.
     */
    private static final long interfaceHash = 1160388408895926546l;

    /**
     * The array position is the opnum each fallback call passes to newCall, so entry 0 must remain
     * authenticateUser and entry 22 isSuperUser. Inserting, removing or reordering an entry
     * without renumbering every method and Method field would send calls to the wrong operation.
     * The array is declared after the static block, but that block never reads it, and the methods
     * use it only after class initialization has finished.
     */
    private static final Operation[] operations = { new Operation("java.io.Serializable authenticateUser(java.lang.String, com.brabelia.platform.security.api.Credentials, java.io.Serializable, java.lang.String)"),
            new Operation("void checkState()"),
            new Operation("void die()"),
            new Operation("void dieNow()"),
            new Operation("int getCurrentState()"),
            new Operation("java.util.List getDomainNames()"),
            new Operation("java.util.Set getGroupNames()"),
            new Operation("java.util.Set getGroupsForDomain(java.lang.String)"),
            new Operation("java.util.Set getGroupsForUser(java.lang.String)"),
            new Operation("java.lang.String getHostname()"),
            new Operation("com.brabelia.platform.service.api.ServiceID getID()"),
            new Operation("com.brabelia.platform.security.api.BrabeLiaPrincipal getPrincipalForUser(java.lang.String)"),
            new Operation("java.util.Properties getProperties()"),
            new Operation("java.util.Collection getQueueStatistics()"),
            new Operation("com.brabelia.common.queue.WorkerPoolStats getQueueStatistics(java.lang.String)"),
            new Operation("java.lang.String getServiceType()"),
            new Operation("java.util.Date getStartTime()"),
            new Operation("java.util.Date getStateChangeTime()"),
            new Operation("com.brabelia.platform.vm.controller.VMControllerID getVMID()"),
            new Operation("void init(com.brabelia.platform.service.api.ServiceID, com.brabelia.common.config.api.DeployedComponentID, java.util.Properties, com.brabelia.platform.service.api.ServiceBusInterface, com.brabelia.common.comm.ServerListenerRegistry)"),
            new Operation("boolean isAlive()"),
            new Operation("boolean isSecurityEnabled()"),
            new Operation("boolean isSuperUser(java.lang.String)") };
}
