/*
 * Checks cluster registry behaviour and the handing out of remote stubs. The first test builds a
 * registry on a message bus and publishes a VM binding through the bus. It waits on a listener
 * queue for each change, looks the service up several ways, and then publishes the VM's removal.
 * The second test gets stubs from RemoteStubUtil in three modes: standalone, local (no stub at
 * all) and through a stub helper that an application server finds in JNDI.
 */
package com.brabelia.platform.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabelia.common.messaging.VMMessageBus;
import com.brabelia.common.util.VMNaming;
import com.brabelia.platform.registry.event.RegistryChangedEvent;
import com.brabelia.platform.registry.event.RegistryEvent;
import com.brabelia.platform.registry.exception.ServiceNotBoundException;
import com.brabelia.platform.registry.util.RemoteRemoteStubUtil;
import com.brabelia.platform.registry.util.RemoteStubUtil;
import com.brabelia.platform.security.authorization.service.AuthorizationServiceImpl;
import com.brabelia.platform.security.authorization.service.AuthorizationServiceImpl_Stub;
import com.brabelia.platform.security.membership.service.MembershipServiceImpl;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.rmi.server.UnicastRemoteObject;
import java.util.EventObject;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;

import org.junit.Test;

/**
 * A registry learns the VMs of the cluster from the bindings other registries publish on the
 * message bus, and finds their services; RemoteStubUtil hands out the remote stubs of services,
 * standalone and through the stub helper of an application server.
 */
public class BrabeLiaRegistryImplTest {

    @Test
    public void registryAddsAndFindsTheServicesOfOtherVMs() throws Exception {
        // The registry learns of other VMs only through registry events on the message bus passed
        // in here.
        BrabeLiaRegistryImpl registry = new BrabeLiaRegistryImpl(new VMMessageBus());
        final LinkedBlockingQueue changes = new LinkedBlockingQueue();
        // Each change event goes into a queue, so the test can wait for the registry to apply an
        // event before it reads from it.
        registry.addListener(RegistryChangedEvent.class, e -> changes.add(e));
        // The VM identity pairs number 7 with the lower-cased logical host name.
        VMControllerID vm = new VMControllerID(7, VMNaming.getLogicalHostName().toLowerCase());
        ServiceID id = new ServiceID(1, vm);
        MembershipServiceImpl service = new MembershipServiceImpl();
        service.init(id, null, new Properties(), null, null);
        VMRegistryBinding binding = new VMRegistryBinding(vm, null);
        binding.addServiceBinding(new ServiceRegistryBinding(id, "MembershipService", service)); //$NON-NLS-1$
        try {
            // Event type 1 carries the VM's binding and adds it. The event goes through a
            // different VMMessageBus instance, and the test relies on it still reaching the
            // registry.
            new VMMessageBus().processEvent(new RegistryEvent(this, 1, vm, binding));
            // Waits up to five seconds for the change to be applied.
            assertTrue(changes.poll(5, TimeUnit.SECONDS) instanceof RegistryChangedEvent);
            assertSame(service, registry.getService(id));
            ServiceRegistryBinding found = registry.getServiceBinding(id);
            // Active services are filtered by service type name, so the binding appears under
            // MembershipService and not under SessionService.
            assertTrue(registry.getActiveServices("MembershipService").contains(found)); //$NON-NLS-1$
            assertFalse(registry.getActiveServices("SessionService").contains(found)); //$NON-NLS-1$
            assertEquals(id, registry.getProxy("MembershipService", null).getID()); //$NON-NLS-1$
            // A dead service stays bound but is no longer reported as active.
            service.die();
            assertFalse(registry.getActiveServices("MembershipService").contains(found)); //$NON-NLS-1$

            // Event type 3 with no binding removes the VM; after that, its services can't be
            // looked up and getService throws ServiceNotBoundException.
            new VMMessageBus().processEvent(new RegistryEvent(this, 3, vm, null));
            assertTrue(changes.poll(5, TimeUnit.SECONDS) instanceof EventObject);
            try {
                registry.getService(id);
                fail("VM removed"); //$NON-NLS-1$
            } catch (ServiceNotBoundException expected) {
            }
        } finally {
            // Closing in finally stops the registry even when an assertion fails.
            registry.close();
        }
    }

    @Test
    public void remoteStubUtilExportsServices() throws Exception {
        // Stubs are exported with the loopback host.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
        AuthorizationServiceImpl standalone = new AuthorizationServiceImpl();
        // Standalone, the service itself is exported and its generated _Stub is returned. The
        // state is then read through the stub, and the service was never initialised.
        ServiceInterface stub = RemoteStubUtil.getServiceStub(standalone);
        assertTrue(stub instanceof AuthorizationServiceImpl_Stub);
        assertEquals(ServiceInterface.STATE_NOT_INITIALIZED, stub.getCurrentState());

        // In local mode no stub is made and getServiceStub returns null; the property is cleared
        // at once so the later cases are not affected.
        System.setProperty(RemoteStubUtil.LOCAL_MODE, "true"); //$NON-NLS-1$
        try {
            assertNull(RemoteStubUtil.getServiceStub(new AuthorizationServiceImpl()));
        } finally {
            System.clearProperty(RemoteStubUtil.LOCAL_MODE);
        }

        // The in-VM JNDI factory and the appserver platform make RemoteStubUtil fetch the helper
        // bound under STUB_UTIL and get the stub through it.
        System.setProperty("java.naming.factory.initial", "stubs.jndi.InVMInitialContextFactory"); //$NON-NLS-1$ //$NON-NLS-2$
        System.setProperty("brabelia.deployment.platform", "appserver"); //$NON-NLS-1$ //$NON-NLS-2$
        RemoteRemoteStubUtil helper = new RemoteRemoteStubUtil();
        try {
            // Exports the helper on an anonymous port so it can be bound in JNDI as a remote stub.
            Object helperStub = UnicastRemoteObject.exportObject(helper, 0);
            new InitialContext().rebind(RemoteStubUtil.STUB_UTIL, helperStub);
            AuthorizationServiceImpl appServer = new AuthorizationServiceImpl();
            stub = RemoteStubUtil.getServiceStub(appServer);
            assertTrue(stub instanceof AuthorizationServiceImpl_Stub);
            assertEquals(ServiceInterface.STATE_NOT_INITIALIZED, stub.getCurrentState());
        } finally {
            // Restores the platform property and unexports the exported objects, so later tests
            // run with default settings.
            System.clearProperty("brabelia.deployment.platform"); //$NON-NLS-1$
            UnicastRemoteObject.unexportObject(helper, true);
            UnicastRemoteObject.unexportObject(standalone, true);
        }
    }
}
