/*
 * Client-side RMI proxy for a remote connector service. Every method is forwarded through the
 * inherited RemoteRef to the remote object. A static initializer decides, once per class load,
 * which of two call protocols all methods use. One is the reflective invoke, keyed by a Method
 * handle and that method's hash. The other is the older RemoteCall sequence, keyed by an index
 * into the operations table plus one interface hash: the method opens a call, writes arguments in
 * parameter order, invokes, reads any return value and releases the call with done. Every method
 * rethrows runtime, remote and its own declared checked exceptions as they are, and wraps any
 * other exception in UnexpectedException.
 */
package com.brabelia.server.connector.service;

import com.brabelia.api.exception.BrabeLiaComponentException;
import com.brabelia.common.comm.ServerListenerRegistry;
import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.exception.ApplicationException;
import com.brabelia.common.config.api.DeployedComponentID;
import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.dqp.internal.datamgr.ConnectorID;
import com.brabelia.platform.resource.MessageReceiver;
import com.brabelia.platform.service.api.CacheAdmin;
import com.brabelia.platform.service.api.ServiceBusInterface;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;
import com.brabelia.platform.service.api.exception.ServiceStateException;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * RMI stub supporting both the method-hash and the operation-number
 * invocation protocols.
 */

@SuppressWarnings("unchecked")
public final class ConnectorService_Stub extends RemoteStub implements ConnectorServiceInterface, CacheAdmin, ServiceInterface {
    /**
     * Operation signatures for the older protocol. An entry's position is the operation number its
     * method passes to newCall: index 11 is the no-argument getQueueStatistics and index 12 the
     * overload taking a String. Inserting, removing or reordering entries shifts these positions,
     * so every literal index in the methods below would then point at the wrong signature.
     */
    private static final Operation[] operations = { new Operation("void checkState()"),
            new Operation("void clearCache(java.lang.String, java.util.Properties)"),
            new Operation("void clientShutdown(java.lang.Object)"), new Operation("void die()"),
            new Operation("void dieNow()"), new Operation("java.util.Map getCaches()"),
            new Operation("com.brabelia.dqp.internal.datamgr.ConnectorID getConnectorID()"),
            new Operation("int getCurrentState()"), new Operation("java.lang.String getHostname()"),
            new Operation("com.brabelia.platform.service.api.ServiceID getID()"),
            new Operation("java.util.Properties getProperties()"),
            new Operation("java.util.Collection getQueueStatistics()"),
            new Operation("com.brabelia.common.queue.WorkerPoolStats getQueueStatistics(java.lang.String)"),
            new Operation("java.lang.String getServiceType()"), new Operation("java.util.Date getStartTime()"),
            new Operation("java.util.Date getStateChangeTime()"),
            new Operation("com.brabelia.platform.vm.controller.VMControllerID getVMID()"),
            new Operation("void init(com.brabelia.platform.service.api.ServiceID, com.brabelia.common.config.api.DeployedComponentID, java.util.Properties, com.brabelia.platform.service.api.ServiceBusInterface, com.brabelia.common.comm.ServerListenerRegistry)"),
            new Operation("boolean isAlive()"),
            new Operation("com.brabelia.common.comm.api.Message send(com.brabelia.common.comm.api.Message, java.lang.Object)"),
            new Operation("void send(com.brabelia.common.comm.api.Message, java.lang.String, java.lang.Object)"),
            new Operation("void setMessageReceiver(com.brabelia.platform.resource.MessageReceiver, java.util.Properties, java.lang.Object)") };

    /**
     * Interface hash for the older protocol. Each newCall below repeats this same value as a
     * literal instead of reading the field, so a change here must be made in all of them as well.
     */
    private static final long interfaceHash = -4702481343979145607L;

    /**
     * Serialization version of the stub itself, since instances of a RemoteStub are serialized
     * when handed between virtual machines.
     */
    private static final long serialVersionUID = 2;

    /**
     * Written only by the static initializer and read by every method to choose its protocol. It
     * ends up true only if RemoteRef has the four-argument invoke and every Method lookup in the
     * initializer succeeded.
     */
    private static boolean useNewInvoke;

    /**
     * Method handles for the reflective protocol. Each numeric suffix equals that method's index
     * in operations. They are read only on branches guarded by useNewInvoke, so a handle left null
     * by a failed lookup is never used.
     */
    private static Method $method_checkState_0;

    private static Method $method_clearCache_1;

    private static Method $method_clientShutdown_2;

    private static Method $method_die_3;

    private static Method $method_dieNow_4;

    private static Method $method_getCaches_5;

    private static Method $method_getConnectorID_6;

    private static Method $method_getCurrentState_7;

    private static Method $method_getHostname_8;

    private static Method $method_getID_9;

    private static Method $method_getProperties_10;

    /**
     * The no-argument getQueueStatistics overload; the handle under it, suffix 12, holds the
     * one-argument overload taking a pool name.
     */
    private static Method $method_getQueueStatistics_11;

    private static Method $method_getQueueStatistics_12;

    private static Method $method_getServiceType_13;

    private static Method $method_getStartTime_14;

    private static Method $method_getStateChangeTime_15;

    private static Method $method_getVMID_16;

    private static Method $method_init_17;

    private static Method $method_isAlive_18;

    /**
     * The two send overloads are told apart by their parameter lists: suffix 19 takes a Message
     * and a context and returns a Message, suffix 20 adds a String key and returns nothing.
     */
    private static Method $method_send_19;

    private static Method $method_send_20;

    private static Method $method_setMessageReceiver_21;

    /**
     * Class objects cached by the static initializer through classForName. Each is resolved the
     * first time a lookup needs it, and later lookups naming the same type reuse it. They are
     * package-private and not final.
     */
    static Class serverListenerRegistryClass;

    static Class serviceBusInterfaceClass;

    static Class serviceIdClass;

    static Class connectorServiceInterfaceClass;

    static Class deployedComponentIdClass;

    static Class propertiesClass;

    static Class cacheAdminClass;

    static Class methodClass;

    static Class objectArrayClass;

    static Class objectClass;

    static Class serviceInterfaceClass;

    static Class messageClass;

    static Class messageReceiverClass;

    static Class stringClass;

    static Class remoteResourceClass;

    /**
     * The two classes used only by the probe for the four-argument invoke.
     */
    static Class remoteRefClass;

    static Class remoteClass;

    static {
        // Use the method-hash invoke when RemoteRef provides it, otherwise fall back to operation numbers.
        try {
            // The probe checks that RemoteRef declares invoke(Remote, Method, Object[], long);
            // getMethod throws NoSuchMethodException if it does not, and control jumps to the
            // catch with useNewInvoke still false.
            Class remoteRef = remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"));
            // The probe's parameter types must match exactly, in this order, or getMethod fails
            // even when the method exists.
            Class[] invokeParameters = new Class[4];
            invokeParameters[0] = remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote"));
            invokeParameters[1] = methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method"));
            // The JVM binary name of Object[], the form Class.forName needs for array types.
            invokeParameters[2] = objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;"));
            // Long.TYPE is the primitive long class, not java.lang.Long, matching the long hash
            // parameter of invoke.
            invokeParameters[3] = Long.TYPE;
            // The returned Method is discarded; only whether this call throws matters.
            remoteRef.getMethod("invoke", invokeParameters);
            // The flag is set before the interface lookups. If any lookup after it throws
            // NoSuchMethodException, the catch resets the flag, so a partial setup never enables
            // the reflective path.
            useNewInvoke = true;
            // Each handle is looked up on the interface that declares the method rather than on
            // this class, and invoke passes that handle to name the remote method being called.
            $method_checkState_0 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("checkState");
            // clearCache is resolved on CacheAdmin with its exact parameter types, String then
            // Properties; a different order would not match and would throw.
            $method_clearCache_1 = (cacheAdminClass != null ? cacheAdminClass
                    : (cacheAdminClass = classForName("com.brabelia.platform.service.api.CacheAdmin"))).getMethod(
                    "clearCache", new Class[] {
                            stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
                            propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")) });
            // clientShutdown, both send overloads and setMessageReceiver are resolved on
            // RemoteResource, not on the three interfaces this class lists.
            $method_clientShutdown_2 = (remoteResourceClass != null ? remoteResourceClass
                    : (remoteResourceClass = classForName("com.brabelia.platform.resource.RemoteResource")))
                    .getMethod("clientShutdown", new Class[] { objectClass != null ? objectClass
                            : (objectClass = classForName("java.lang.Object")) });
            $method_die_3 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("die");
            $method_dieNow_4 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("dieNow");
            $method_getCaches_5 = (cacheAdminClass != null ? cacheAdminClass
                    : (cacheAdminClass = classForName("com.brabelia.platform.service.api.CacheAdmin")))
                    .getMethod("getCaches");
            $method_getConnectorID_6 = (connectorServiceInterfaceClass != null ? connectorServiceInterfaceClass
                    : (connectorServiceInterfaceClass = classForName("com.brabelia.server.connector.service.ConnectorServiceInterface")))
                    .getMethod("getConnectorID");
            $method_getCurrentState_7 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getCurrentState");
            $method_getHostname_8 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getHostname");
            $method_getID_9 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getID");
            $method_getProperties_10 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getProperties");
            // With no parameter array, getMethod picks the no-argument getQueueStatistics; the
            // lookup below passes String to pick the other overload.
            $method_getQueueStatistics_11 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getQueueStatistics");
            $method_getQueueStatistics_12 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getQueueStatistics", new Class[] { stringClass != null ? stringClass
                            : (stringClass = classForName("java.lang.String")) });
            $method_getServiceType_13 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getServiceType");
            $method_getStartTime_14 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getStartTime");
            $method_getStateChangeTime_15 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getStateChangeTime");
            $method_getVMID_16 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("getVMID");
            // init's five parameter types are listed in declared order. If any differs from the
            // interface signature, the lookup throws and the whole class falls back to the older
            // protocol.
            $method_init_17 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("init", new Class[] { serviceIdClass != null ? serviceIdClass
                            : (serviceIdClass = classForName("com.brabelia.platform.service.api.ServiceID")),
                            deployedComponentIdClass != null ? deployedComponentIdClass
                                    : (deployedComponentIdClass = classForName("com.brabelia.common.config.api.DeployedComponentID")),
                            propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")), serviceBusInterfaceClass != null ? serviceBusInterfaceClass
                                    : (serviceBusInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceBusInterface")), serverListenerRegistryClass != null ? serverListenerRegistryClass
                                    : (serverListenerRegistryClass = classForName("com.brabelia.common.comm.ServerListenerRegistry")) });
            $method_isAlive_18 = (serviceInterfaceClass != null ? serviceInterfaceClass
                    : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface")))
                    .getMethod("isAlive");
            $method_send_19 = (remoteResourceClass != null ? remoteResourceClass
                    : (remoteResourceClass = classForName("com.brabelia.platform.resource.RemoteResource")))
                    .getMethod("send", new Class[] {
                            messageClass != null ? messageClass : (messageClass = classForName("com.brabelia.common.comm.api.Message")),
                            objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")) });
            // The three-parameter send: Message, String, Object. The lookup above passes only
            // Message and Object, which selects the other overload.
            $method_send_20 = (remoteResourceClass != null ? remoteResourceClass
                    : (remoteResourceClass = classForName("com.brabelia.platform.resource.RemoteResource")))
                    .getMethod("send", new Class[] {
                            messageClass != null ? messageClass : (messageClass = classForName("com.brabelia.common.comm.api.Message")),
                            stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
                            objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")) });
            $method_setMessageReceiver_21 = (remoteResourceClass != null ? remoteResourceClass
                    : (remoteResourceClass = classForName("com.brabelia.platform.resource.RemoteResource")))
                    .getMethod("setMessageReceiver", new Class[] {
                            messageReceiverClass != null ? messageReceiverClass
                                    : (messageReceiverClass = classForName("com.brabelia.platform.resource.MessageReceiver")),
                            propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")),
                            objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")) });
        } catch (NoSuchMethodException e) {
            // Reached both when RemoteRef lacks the four-argument invoke and when any interface
            // method lookup fails. Either way every call in this class then uses operation
            // numbers.
            useNewInvoke = false;
        }

    }

    /**
     * Every method dereferences this.ref, so an instance built here needs its reference supplied
     * by other means, such as deserialization, before any call.
     */
    public ConnectorService_Stub() {
    }

    /**
     * The RemoteRef holds the remote endpoint; every method below routes its call through it.
     */
    public ConnectorService_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Takes no arguments and returns nothing. The reflective branch passes null for the argument
     * array, and the older branch only opens the call, invokes it and releases it.
     */
    public void checkState() throws ServiceStateException, RemoteException {
        try {
            if (useNewInvoke) {
                // The long literal is the hash RMI uses to identify this remote method. It is tied
                // to this Method handle, so each method below passes its own distinct value.
                this.ref.invoke(this, $method_checkState_0, null, -6629401456044524707L);
            } else {
                // Operation 0 is the first entry of operations, checkState, and the second
                // argument to newCall is the same interface hash held in interfaceHash.
                RemoteCall call =
                    this.ref.newCall(this, operations, 0, -4702481343979145607L);
                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            // RuntimeException is caught first so unchecked failures, such as a ClassCastException
            // on a returned value, leave unwrapped; otherwise the final catch would wrap them.
            throw e;
        } catch (RemoteException e) {
            // UnexpectedException is itself a RemoteException, so after this chain callers see
            // only the types in the throws clause.
            throw e;
        } catch (ServiceStateException e) {
            // The declared service exception must be caught before Exception so it reaches the
            // caller as itself.
            throw e;
        } catch (Exception e) {
            // Any other checked exception, whichever path raised it, is wrapped so that the method
            // still honours its throws clause.
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, which the NoSuchMethodException
     * catch in the static initializer does not intercept. A missing interface class therefore
     * makes class initialization fail instead of falling back, unlike a missing method.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Sends the cache name and Properties and returns nothing. On the older branch the two objects
     * are written in parameter order after newCall and before invoke.
     */
    public void clearCache(String name, Properties properties) throws BrabeLiaComponentException,
            RemoteException {
        try {
            if (useNewInvoke) {
                // Arguments travel as an Object array in parameter order, which must match the
                // parameter types looked up for this Method handle.
                this.ref.invoke(this, $method_clearCache_1, new Object[] { name, properties }, -12689304055485217L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 1, -4702481343979145607L);

                try {
                    ObjectOutput output = call.getOutputStream();
                    output.writeObject(name);
                    output.writeObject(properties);
                } catch (IOException e) {
                    // An IOException while writing becomes MarshalException, a RemoteException,
                    // and is thrown before ref.invoke is reached.
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (BrabeLiaComponentException e) {
            // BrabeLiaComponentException is the declared checked type here and passes through
            // unwrapped.
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

    /**
     * Sends a single client token and returns nothing. Only RemoteException is declared, so any
     * other checked exception from the remote side reaches the caller wrapped in
     * UnexpectedException.
     */
    public void clientShutdown(Object clientToken) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_clientShutdown_2, new Object[] { clientToken }, -7702333363982421944L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 2, -4702481343979145607L);

                try {
                    ObjectOutput output = call.getOutputStream();
                    output.writeObject(clientToken);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

    /**
     * Same shape as checkState, with operation 3, and a ServiceException passes through unwrapped.
     */
    public void die() throws ServiceException, RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_die_3, null, -7180697173555524398L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 3, -4702481343979145607L);
                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

    /**
     * Same shape as die, with operation 4 and its own method hash; the two share a declared
     * exception but are distinct remote methods.
     */
    public void dieNow() throws ServiceException, RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_dieNow_4, null, -6692673995071474941L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 4, -4702481343979145607L);
                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

    /**
     * Returns the remote cache map. The reflective branch casts invoke's Object result; the older
     * branch reads the result from the call's input stream after invoke.
     */
    public Map getCaches() throws BrabeLiaComponentException, RemoteException {
        try {
            if (useNewInvoke) {
                return (Map) this.ref.invoke(this, $method_getCaches_5, null,
                    8088135751626134382L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 5, -4702481343979145607L);
                this.ref.invoke(call);

                Map result;
                try {
                    ObjectInput input = call.getInputStream();
                    // A returned object that is not a Map causes ClassCastException, which the
                    // first outer catch rethrows unwrapped.
                    result = (Map) input.readObject();
                } catch (IOException e) {
                    // IOException while reading the reply and ClassNotFoundException, when the
                    // returned object's class cannot be resolved locally, both become
                    // UnmarshalException.
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    // done runs in finally, so the call is released after a successful read and
                    // after either unmarshalling failure.
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (BrabeLiaComponentException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote connector ID through the same read-cast-release pattern as getCaches.
     * ServiceStateException is the declared checked type passed through.
     */
    public ConnectorID getConnectorID() throws ServiceStateException, RemoteException {
        try {
            if (useNewInvoke) {
                return (ConnectorID) this.ref.invoke(this, $method_getConnectorID_6, null,
                    6893641990642621802L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 6, -4702481343979145607L);
                this.ref.invoke(call);

                ConnectorID result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (ConnectorID) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ServiceStateException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns a primitive int. The reflective branch gets a boxed Integer from invoke, and the
     * older branch reads the int straight from the stream.
     */
    public int getCurrentState() throws RemoteException {
        try {
            if (useNewInvoke) {
                // The cast unboxes the result; a null return would raise NullPointerException,
                // which the RuntimeException catch rethrows as is.
                return (Integer) this.ref.invoke(this, $method_getCurrentState_7, null,
                    -3936593901412059034L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 7, -4702481343979145607L);
                this.ref.invoke(call);

                int result;
                try {
                    ObjectInput input = call.getInputStream();
                    // readInt resolves no classes, so only IOException needs translating here,
                    // unlike the object-returning methods.
                    result = input.readInt();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote host name as a String, with ServiceException passed through unwrapped.
     */
    public String getHostname() throws ServiceException, RemoteException {
        try {
            if (useNewInvoke) {
                return (String) this.ref.invoke(this, $method_getHostname_8, null,
                    1650924292415669172L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 8, -4702481343979145607L);
                this.ref.invoke(call);

                String result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (String) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote ServiceID through the read-cast-release pattern; only RemoteException is
     * declared.
     */
    public ServiceID getID() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (ServiceID) this.ref.invoke(this, $method_getID_9, null,
                    -4320938951912037251L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 9, -4702481343979145607L);
                this.ref.invoke(call);

                ServiceID result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (ServiceID) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote Properties as deserialized from the reply; only RemoteException is
     * declared.
     */
    public Properties getProperties() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Properties) this.ref.invoke(this, $method_getProperties_10,
                    null, 6672352354970976945L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 10, -4702481343979145607L);
                this.ref.invoke(call);

                Properties result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (Properties) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The no-argument overload, operation 11. It returns a raw Collection, so element types are
     * not checked by this cast.
     */
    public Collection getQueueStatistics() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Collection) this.ref.invoke(this, $method_getQueueStatistics_11,
                    null, -8846410297200282464L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 11, -4702481343979145607L);
                this.ref.invoke(call);

                Collection result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (Collection) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a pool name and reads back a WorkerPoolStats. On the older branch it writes the
     * argument, invokes, then reads the reply, and done runs only after the read.
     */
    public WorkerPoolStats getQueueStatistics(String poolName) throws RemoteException {
        try {
            if (useNewInvoke) {
                return (WorkerPoolStats) this.ref.invoke(this, $method_getQueueStatistics_12,
                    new Object[] { poolName }, -1288317951921505235L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 12, -4702481343979145607L);

                try {
                    ObjectOutput output = call.getOutputStream();
                    output.writeObject(poolName);
                } catch (IOException e) {
                    // A write failure is reported as MarshalException before ref.invoke, while a
                    // later read failure is reported as UnmarshalException.
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);

                WorkerPoolStats result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (WorkerPoolStats) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the service type String through the read-cast-release pattern of operation 13.
     */
    public String getServiceType() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (String) this.ref.invoke(this, $method_getServiceType_13, null,
                    -4551743302999662369L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 13, -4702481343979145607L);
                this.ref.invoke(call);

                String result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (String) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the start time as a Date deserialized from the reply, operation 14.
     */
    public Date getStartTime() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Date) this.ref.invoke(this, $method_getStartTime_14, null,
                    -8175838051031456159L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 14, -4702481343979145607L);
                this.ref.invoke(call);

                Date result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (Date) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the state-change time as a Date, operation 15; it is built exactly like getStartTime
     * but uses its own hash and index.
     */
    public Date getStateChangeTime() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Date) this.ref.invoke(this, $method_getStateChangeTime_15, null,
                    -1211534336514556103L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 15, -4702481343979145607L);
                this.ref.invoke(call);

                Date result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (Date) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the remote VMControllerID, with ServiceException passed through unwrapped.
     */
    public VMControllerID getVMID() throws ServiceException, RemoteException {
        try {
            if (useNewInvoke) {
                return (VMControllerID) this.ref.invoke(this, $method_getVMID_16, null,
                    -5989595131849357368L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 16, -4702481343979145607L);
                this.ref.invoke(call);

                VMControllerID result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (VMControllerID) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends five arguments and returns nothing. Both branches keep the declared parameter order:
     * serviceID, componentID, properties, serviceBus, registry.
     */
    public void init(ServiceID serviceID, DeployedComponentID componentID, Properties properties,
            ServiceBusInterface serviceBus, ServerListenerRegistry registry) throws ServiceException,
            RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_init_17, new Object[] { serviceID, componentID, properties, serviceBus, registry }, 6722038456708933019L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 17, -4702481343979145607L);

                try {
                    // The write order must match the order of the operation 17 signature; swapping
                    // two writes sends the values in the wrong positions.
                    ObjectOutput output = call.getOutputStream();
                    output.writeObject(serviceID);
                    output.writeObject(componentID);
                    output.writeObject(properties);
                    output.writeObject(serviceBus);
                    output.writeObject(registry);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

    /**
     * Returns a primitive boolean. The reflective branch unboxes a Boolean, and the older branch
     * calls readBoolean, which, like readInt, needs only the IOException translation.
     */
    public boolean isAlive() throws RemoteException {
        try {
            if (useNewInvoke) {
                // The cast unboxes; a null result would throw NullPointerException, which is
                // rethrown as a RuntimeException.
                return (Boolean) this.ref.invoke(this, $method_isAlive_18, null,
                    -7806089699036536482L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 18, -4702481343979145607L);
                this.ref.invoke(call);

                boolean result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = input.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Request-reply send: it writes the message and context, invokes operation 19 and reads a
     * Message back. ApplicationException passes through unwrapped.
     */
    public Message send(Message message, Object context) throws ApplicationException, RemoteException {
        try {
            if (useNewInvoke) {
                return (Message) this.ref.invoke(this, $method_send_19, new Object[] { message, context }, 7189993851540494499L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 19, -4702481343979145607L);

                try {
                    ObjectOutput output = call.getOutputStream();
                    output.writeObject(message);
                    output.writeObject(context);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);

                Message result;
                try {
                    ObjectInput input = call.getInputStream();
                    result = (Message) input.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    this.ref.done(call);
                }

                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * One-way send with a String key: it writes three arguments, invokes operation 20 and reads
     * nothing back. Only RemoteException is declared.
     */
    public void send(Message message, String messageKey, Object context) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_send_20, new Object[] { message, messageKey, context }, 7533689627232246439L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 20, -4702481343979145607L);

                try {
                    ObjectOutput output = call.getOutputStream();
                    output.writeObject(message);
                    output.writeObject(messageKey);
                    output.writeObject(context);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

    /**
     * Sends a receiver, Properties and a context, using operation 21, the last entry in
     * operations. Only RemoteException is declared, so every other checked exception is wrapped.
     */
    public void setMessageReceiver(MessageReceiver receiver, Properties properties, Object context)
            throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $method_setMessageReceiver_21, new Object[] { receiver, properties, context }, -7715022563645579445L);
            } else {
                RemoteCall call =
                    this.ref.newCall(this, operations, 21, -4702481343979145607L);

                try {
                    ObjectOutput output = call.getOutputStream();
                    output.writeObject(receiver);
                    output.writeObject(properties);
                    output.writeObject(context);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }

                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

}
