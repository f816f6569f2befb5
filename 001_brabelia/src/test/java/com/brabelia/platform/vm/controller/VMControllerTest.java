/*
 * Starts a whole server VM through VMController.start on an RMI registry listening on a free
 * loopback port, and then acts as a remote client. It looks up the session, membership,
 * authorization and connector services by name and calls each through its stub: logins with good
 * and bad passwords, group lookup, policy grants and denials, tokens that no login issued, and
 * message delivery and cache administration through the connector. It then calls the directory
 * service over its own socket with the serialized message protocol, as an allowed user and as an
 * unknown one. Last, it checks the cluster registry, kills the session service and shuts
 * everything down.
 */
package com.brabelia.platform.vm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelia.api.exception.BrabeLiaComponentException;
import com.brabelia.api.exception.security.AuthorizationException;
import com.brabelia.api.exception.security.InvalidSessionException;
import com.brabelia.api.exception.security.MembershipServiceException;
import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.api.MessageHolder;
import com.brabelia.common.comm.exception.ApplicationException;
import com.brabelia.common.comm.service.SocketService;
import com.brabelia.core.proxy.ServerSecurityServiceInterceptor;
import com.brabelia.core.proxy.ServiceInvocationStruct;
import com.brabelia.metabase.platform.DirectoryServiceFactory;
import com.brabelia.metabase.platform.DirectoryServiceTest;
import com.brabelia.metabase.repository.api.RepositoryResultWithContentsStruct;
import com.brabelia.platform.registry.ClusteredRegistry;
import com.brabelia.platform.registry.VMRegistryBinding;
import com.brabelia.platform.resource.MessageReceiver;
import com.brabelia.platform.security.api.AuthorizationPermission;
import com.brabelia.platform.security.api.AuthorizationPolicy;
import com.brabelia.platform.security.api.AuthorizationPolicyID;
import com.brabelia.platform.security.api.AuthorizationRealm;
import com.brabelia.platform.security.api.BrabeLiaPrincipal;
import com.brabelia.platform.security.api.BrabeLiaPrincipalName;
import com.brabelia.platform.security.api.BrabeLiaSessionID;
import com.brabelia.platform.security.api.Credentials;
import com.brabelia.platform.security.api.PermissionResource;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.security.api.StandardAuthorizationActions;
import com.brabelia.platform.security.api.service.AuthorizationServiceInterface;
import com.brabelia.platform.security.api.service.MembershipServiceInterface;
import com.brabelia.platform.security.api.service.SessionServiceInterface;
import com.brabelia.platform.security.authorization.service.AuthorizationServiceImpl_Stub;
import com.brabelia.platform.security.membership.service.MembershipServiceImpl_Stub;
import com.brabelia.platform.service.api.CacheAdmin;
import com.brabelia.platform.service.api.exception.ServiceStateException;
import com.brabelia.server.connector.service.ConnectorServiceInterface;
import com.brabelia.server.connector.service.ConnectorService_Stub;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/**
 * The server start binds the membership, session, authorization and connector services in an
 * RMI registry on a free loopback port; a client calls each through its stub (and the server
 * dispatches through the skeletons where the code has them). It also starts the directory
 * service, which its socket listener serves to remote users.
 */
public class VMControllerTest {

    /** A message of the test; a message receiver gets it back by value. */
    static class Note implements Message {
    }

    /**
     * Every permission in the test uses the realm Parts.1, the same realm as the Readers policy,
     * so the policy covers these checks.
     */
    private static AuthorizationPermission permission(String resource, StandardAuthorizationActions actions) {
        return new AuthorizationPermission(new PermissionResource(resource, null), new AuthorizationRealm("Parts.1"), actions); //$NON-NLS-1$
    }

    /** @return the directory service's answer, over its socket, to the user's call getLatest("/models/Parts.xmi") */
    private static Object getLatest(ObjectOutputStream out, ObjectInputStream in, String user) throws Exception {
        // The call names the method, its parameter types and its arguments. The user name
        // attribute is the identity that the security interceptor checks.
        ServiceInvocationStruct call = new ServiceInvocationStruct();
        call.methodName = "getLatest"; //$NON-NLS-1$
        call.parameterTypes = new Class[] {String.class};
        call.arguments = new Object[] {"/models/Parts.xmi"}; //$NON-NLS-1$
        // A mutable HashMap copy, because the singleton map itself can't be changed.
        call.attributes = new HashMap(Collections.singletonMap(ServerSecurityServiceInterceptor.USER_NAME_ATTRIBUTE, user));
        MessageHolder message = new MessageHolder();
        message.contents = call;
        // Each exchange writes a null object followed by the message holder, and the reply has the
        // same shape. The leading null is read and asserted so that both streams stay in step for
        // the next call.
        out.writeObject(null);
        out.writeObject(message);
        out.flush();
        assertNull(in.readObject());
        return ((MessageHolder)in.readObject()).contents;
    }

    @Test
    public void servicesAreCalledThroughTheirStubs() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
        // Binding port 0 picks a free loopback port; the socket is then closed so the RMI registry
        // can take that port.
        int port;
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // The registry's server sockets listen only on the loopback address.
        Registry rmi = LocateRegistry.createRegistry(port, null, p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress()));
        DirectoryServiceTest repository = new DirectoryServiceTest();
        // The repository properties come from DirectoryServiceTest; the lines after them add two
        // users, admin as superuser, and a readers group that holds alice.
        Properties props = DirectoryServiceTest.repository();
        props.setProperty("membership.user.alice", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("membership.user.admin", "adminpw"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("membership.superuser", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("membership.group.readers", "alice"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("ConnectorID", "PartsOracle"); //$NON-NLS-1$ //$NON-NLS-2$
        // Starts the server VM, which binds the services in the given RMI registry and keeps its
        // own cluster registry.
        VMController server = VMController.start(rmi, props);
        ClusteredRegistry cluster = server.getRegistry();
        Registry client = LocateRegistry.getRegistry("127.0.0.1", port); //$NON-NLS-1$

        SessionServiceInterface sessions = (SessionServiceInterface)client.lookup("SessionService"); //$NON-NLS-1$
        // Alice logs in to VDB Parts version 1, so the session count for that VDB becomes one.
        SessionToken alice = sessions.createSession("alice", new Credentials("secret".toCharArray()), null, "test", "Query", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                                    new String[] {"Parts", "1"}).getSessionToken(); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(alice, sessions.validateSession(alice.getSessionID()));
        assertEquals(1, sessions.getSessionsLoggedInToVDB("Parts", "1").size()); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            // A wrong password makes createSession throw MembershipServiceException.
            sessions.createSession("alice", new Credentials("wrong".toCharArray()), null, "test", null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            fail("wrong password"); //$NON-NLS-1$
        } catch (MembershipServiceException expected) {
        }

        MembershipServiceInterface membership = (MembershipServiceInterface)client.lookup(MembershipServiceInterface.SERVICE_NAME);
        assertTrue(membership instanceof MembershipServiceImpl_Stub);
        assertEquals(Collections.singleton("readers"), membership.getGroupsForUser("alice")); //$NON-NLS-1$ //$NON-NLS-2$

        AuthorizationServiceInterface auth = (AuthorizationServiceInterface)client.lookup("AuthorizationService"); //$NON-NLS-1$
        assertTrue(auth instanceof AuthorizationServiceImpl_Stub);
        AuthorizationPolicy policy = new AuthorizationPolicy(new AuthorizationPolicyID("Readers", null, new AuthorizationRealm("Parts.1"))); //$NON-NLS-1$ //$NON-NLS-2$
        policy.addPrincipal(new BrabeLiaPrincipalName("readers", BrabeLiaPrincipal.TYPE_GROUP)); //$NON-NLS-1$
        policy.getPermissions().add(permission("Parts.Supplier", StandardAuthorizationActions.DATA_READ)); //$NON-NLS-1$
        // Grants the readers group read access to Parts.Supplier; the transaction returns one
        // result for the one policy.
        assertEquals(1, auth.executeTransaction(alice, Collections.singletonList(policy)).size());
        // A read of the child Parts.Supplier.Name passes under the Parts.Supplier grant. An update
        // there, and any access to Parts.Orders, is denied because the grant doesn't cover them.
        assertTrue(auth.checkAccess(alice, "Parts.Supplier.Name", permission("Parts.Supplier.Name", StandardAuthorizationActions.DATA_READ))); //$NON-NLS-1$ //$NON-NLS-2$
        assertFalse(auth.checkAccess(alice, "Parts.Supplier.Name", permission("Parts.Supplier.Name", StandardAuthorizationActions.DATA_UPDATE))); //$NON-NLS-1$ //$NON-NLS-2$
        assertFalse(auth.checkAccess(alice, "Parts.Orders", permission("Parts.Orders", StandardAuthorizationActions.DATA_READ))); //$NON-NLS-1$ //$NON-NLS-2$
        SessionToken admin = sessions.createSession("admin", new Credentials("adminpw".toCharArray()), null, "test", null, null).getSessionToken(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Admin is the superuser and passes the delete check on Parts.Orders with no policy for
        // it.
        assertTrue(auth.checkAccess(admin, "Parts.Orders", permission("Parts.Orders", StandardAuthorizationActions.DATA_DELETE))); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            // A null token is rejected with InvalidSessionException, not with a false result.
            auth.checkAccess(null, "Parts.Orders", permission("Parts.Orders", StandardAuthorizationActions.DATA_READ)); //$NON-NLS-1$ //$NON-NLS-2$
            fail("no token"); //$NON-NLS-1$
        } catch (InvalidSessionException expected) {
        }
        // This token, id -1 for admin, came from no login, so checkAccess rejects it and
        // isCallerInRole answers false.
        SessionToken forged = new SessionToken(new BrabeLiaSessionID(-1, "admin")); //$NON-NLS-1$
        try {
            auth.checkAccess(forged, "Parts.Orders", permission("Parts.Orders", StandardAuthorizationActions.DATA_DELETE)); //$NON-NLS-1$ //$NON-NLS-2$
            fail("no login issued the token"); //$NON-NLS-1$
        } catch (InvalidSessionException expected) {
        }
        assertFalse(auth.isCallerInRole(forged, "Admin")); //$NON-NLS-1$
        assertTrue(auth.isCallerInRole(admin, "Admin")); //$NON-NLS-1$
        BrabeLiaPrincipalName readers = new BrabeLiaPrincipalName("readers", BrabeLiaPrincipal.TYPE_GROUP); //$NON-NLS-1$
        try {
            auth.removePrincipalFromAllPolicies(forged, readers);
            fail("no login issued the token"); //$NON-NLS-1$
        } catch (AuthorizationException expected) {
        }
        assertTrue(auth.checkAccess(alice, "Parts.Supplier.Name", permission("Parts.Supplier.Name", StandardAuthorizationActions.DATA_READ))); //$NON-NLS-1$ //$NON-NLS-2$
        // With a real admin token the removal succeeds and alice loses her read access.
        assertTrue(auth.removePrincipalFromAllPolicies(admin, readers));
        assertFalse(auth.checkAccess(alice, "Parts.Supplier.Name", permission("Parts.Supplier.Name", StandardAuthorizationActions.DATA_READ))); //$NON-NLS-1$ //$NON-NLS-2$

        ConnectorServiceInterface connector = (ConnectorServiceInterface)client.lookup(ConnectorServiceInterface.SERVICE_NAME);
        assertTrue(connector instanceof ConnectorService_Stub);
        assertEquals("PartsOracle", connector.getConnectorID().toString()); //$NON-NLS-1$
        final LinkedBlockingQueue topics = new LinkedBlockingQueue();
        MessageReceiver receiver = (topic, message) -> topics.add(topic);
        // The receiver is exported so the connector can call back into the client remotely under
        // the name client1.
        connector.setMessageReceiver((MessageReceiver)UnicastRemoteObject.exportObject(receiver, 0), new Properties(), "client1"); //$NON-NLS-1$
        connector.send(new Note(), "results", "client1"); //$NON-NLS-1$ //$NON-NLS-2$
        // poll has no timeout, so the topic must already be in the queue when send returns.
        assertEquals("results", topics.poll()); //$NON-NLS-1$
        // The connector exposes exactly one cache, ResultCache, mapped to the value 1.
        assertEquals(Collections.singletonMap("ResultCache", Integer.valueOf(1)), ((CacheAdmin)connector).getCaches()); //$NON-NLS-1$
        try {
            ((CacheAdmin)connector).clearCache("Unknown", null); //$NON-NLS-1$
            fail("no such cache"); //$NON-NLS-1$
        } catch (BrabeLiaComponentException expected) {
        }

        // Stores version v1 of the model, which the getLatest calls later fetch over the socket.
        DirectoryServiceFactory.getDirectoryServiceProxy().add("/models/Parts.xmi", "v1".getBytes(), new Date(), null, false); //$NON-NLS-1$ //$NON-NLS-2$
        SocketService directory = (SocketService)cluster.getService("DirectoryService"); //$NON-NLS-1$
        // The output stream is flushed before the input stream is opened, because each
        // ObjectInputStream waits to read the other side's stream header.
        try (Socket socket = new Socket(directory.getInetAddress(), directory.getPort())) {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            assertEquals("v1", new String(((RepositoryResultWithContentsStruct)getLatest(out, in, "admin")).contents)); //$NON-NLS-1$ //$NON-NLS-2$
            // Carol is not a known user, so the call comes back as an ApplicationException whose
            // cause is an AuthorizationException.
            assertTrue(((ApplicationException)getLatest(out, in, "carol")).getCause() instanceof AuthorizationException); //$NON-NLS-1$
        }

        // The cluster's first VM binding is this server, and its controller reports the same ID.
        VMRegistryBinding vm = (VMRegistryBinding)cluster.getVMControllerBindings().get(0);
        assertEquals(vm.getVMControllerID(), vm.getVMController().getID());
        assertEquals(1, cluster.getActiveServices("SessionService").size()); //$NON-NLS-1$
        // Killing the session service removes it from the active list. checkState then throws
        // ServiceStateException.
        sessions.die();
        assertTrue(cluster.getActiveServices("SessionService").isEmpty()); //$NON-NLS-1$
        try {
            sessions.checkState();
            fail("closed"); //$NON-NLS-1$
        } catch (ServiceStateException expected) {
        }
        // Unexports the receiver and the RMI registry, then closes the cluster and stops the
        // repository.
        UnicastRemoteObject.unexportObject(receiver, true);
        UnicastRemoteObject.unexportObject(rmi, true);
        cluster.close();
        repository.stop();
    }
}
