package com.brabelia.platform.vm.controller;

import com.brabelia.common.comm.ServerListenerRegistrant;
import com.brabelia.common.comm.platform.server.SocketListener;
import com.brabelia.common.comm.service.SocketService;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.DeployedComponentID;
import com.brabelia.common.messaging.VMMessageBus;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.common.util.VMNaming;
import com.brabelia.common.xa.TransactionManagerFactory;
import com.brabelia.common.xa.atomikos.xaresource.XAServerImp;
import com.brabelia.metabase.internal.platform.DirectoryServiceImpl;
import com.brabelia.metabase.platform.DirectoryServiceFactory;
import com.brabelia.odbc.ODBCService;
import com.brabelia.odbc.ODBCServiceImpl;
import com.brabelia.platform.registry.ClusteredRegistry;
import com.brabelia.platform.registry.ServiceRegistryBinding;
import com.brabelia.platform.registry.VMRegistryBinding;
import com.brabelia.platform.registry.util.RemoteStubUtil;
import com.brabelia.platform.security.api.service.SessionServiceInterface;
import com.brabelia.platform.security.authorization.service.AuthorizationServiceImpl;
import com.brabelia.platform.security.membership.service.MembershipServiceImpl;
import com.brabelia.platform.security.session.service.SessionServiceImpl;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;
import com.brabelia.platform.vm.api.controller.VMControllerInterface;
import com.brabelia.server.connector.service.ConnectorService;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Arrays;
import java.util.Properties;

/**
 * The server start: <code>VMController &lt;port&gt; [&lt;service properties file&gt;]</code> creates an RMI
 * registry on the port, the cluster registry of the VM, the socket listener, and the membership,
 * session, authorization, connector, directory and ODBC services; each service is initialized with the
 * properties and bound, as its remote stub, in the RMI registry under its service type. The
 * directory service is served to its clients by the socket listener instead. An ODBC service that
 * refuses to start (without a licence) is left out. When the configuration names this host and the
 * XATransactionManager resource, the XA transaction manager and the XA server of the VM are started.
 */
public class VMController implements VMControllerInterface {

    /** The controller started by {@link #main}; it keeps the services of this VM reachable while the VM runs. */
    private static VMController running;

    private final VMControllerID id;
    private ClusteredRegistry registry;
    /** Held so that the exported services stay reachable (an RMI export alone does not keep them). */
    private ServiceInterface[] services;

    public VMController(VMControllerID id) {
        this.id = id;
    }

    public VMControllerID getID() {
        return id;
    }

    public static void main(String[] args) throws Exception {
        // With no arguments only the usage is printed; nothing is started.
        if (args.length < 1) {
            System.out.println("Usage: VMController <port> [<service properties file>]"); //$NON-NLS-1$
            return;
        }
        // Without a properties file, the services get only PORT and HOST.
        Properties props = args.length > 1 ? PropertiesUtils.load(args[1]) : new Properties();
        // Overrides any PORT in the file with the RMI port; SessionServiceImpl.getPort reads it.
        props.setProperty(SessionServiceInterface.PORT, args[0]);
        // Throws when the port is not numeric or cannot be used, before any service starts.
        Registry rmiRegistry = LocateRegistry.createRegistry(Integer.parseInt(args[0]));
        // Held in a static field so the controller and its services stay reachable after main
        // returns.
        running = start(rmiRegistry, props);
        System.out.println("Services bound on port " + args[0] + ": " + Arrays.asList(rmiRegistry.list())); //$NON-NLS-1$ //$NON-NLS-2$
        // Relies on the directory service being registered under this type and being a
        // SocketService. Otherwise a ClassCastException is thrown after the services are already
        // bound.
        SocketService directory = (SocketService)running.getRegistry().getService("DirectoryService"); //$NON-NLS-1$
        System.out.println("DirectoryService served on " + directory.getHost() + ":" + directory.getPort()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** @return the cluster registry of this VM, which holds the binding of the VM and its services */
    public ClusteredRegistry getRegistry() {
        return registry;
    }

    /**
     * Creates the cluster registry and the services, and binds the services in the RMI registry.
     * @return the controller of the VM, which holds the registry and the services
     */
    public static VMController start(Registry rmiRegistry, Properties props) throws Exception {
        String host = VMNaming.getLogicalHostName();
        // A HOST given in the file is kept.
        if (props.getProperty(SessionServiceInterface.HOST) == null) {
            props.setProperty(SessionServiceInterface.HOST, host);
        }
        VMController controller = new VMController(new VMControllerID(1, host));
        ClusteredRegistry registry = new ClusteredRegistry(new VMMessageBus());
        VMRegistryBinding vmBinding = new VMRegistryBinding(controller.getID(), RemoteStubUtil.getVMControllerStub(controller));
        DirectoryServiceImpl directoryService = new DirectoryServiceImpl();
        // Set before any service is initialized.
        DirectoryServiceFactory.setDirectoryService(directoryService);
        // The VM binding holding these services reaches the cluster registry only after the loop.
        // A service's init therefore cannot count on finding the others of this VM through the
        // bus.
        ServiceInterface[] services = {new MembershipServiceImpl(), new SessionServiceImpl(), new AuthorizationServiceImpl(), new ConnectorService(),
                                       directoryService, new ODBCServiceImpl()};
        SocketListener listener = new SocketListener(0);
        controller.registry = registry;
        controller.services = services;
        for (int i = 0; i < services.length; i++) {
            ServiceInterface service = services[i];
            String type = service.getServiceType();
            try {
                // Service numbers follow the array position from 1. A skipped ODBC service leaves
                // its number unused.
                service.init(new ServiceID(i + 1, controller.getID()), new DeployedComponentID(type), props, registry, listener);
            } catch (ServiceException e) {
                // Any other service failing init ends the start. Services already bound stay in
                // the RMI registry.
                if (!(service instanceof ODBCService)) {
                    throw e;
                }
                continue; // init has logged why the ODBC service refused; the server goes on without it
            }
            ServiceInterface stub = null;
            // Services served by the socket listener get no RMI stub and are not bound in the RMI
            // registry. Their binding holds the service object itself.
            if (service instanceof ServerListenerRegistrant) {
                ((ServerListenerRegistrant)service).setServerListenerRegistry(listener);
            } else {
                stub = RemoteStubUtil.getServiceStub(service);
            }
            vmBinding.addServiceBinding(new ServiceRegistryBinding(service.getID(), type, stub == null ? service : stub));
            if (stub != null) {
                // rebind replaces any earlier binding under the same type name.
                rmiRegistry.rebind(type, stub);
            }
        }
        // Bound after the loop, so the cluster registry sees the VM only with all its started
        // services.
        registry.bindLocalVM(vmBinding);
        if (CurrentConfiguration.getHost() != null && CurrentConfiguration.getConfigurationModel().getResource("XATransactionManager") != null) { //$NON-NLS-1$
            // the VM is named by its port, which sets it apart from the other VMs of the host
            TransactionManagerFactory.getTransactionManager(props.getProperty(SessionServiceInterface.PORT));
            // The same port name as above.
            XAServerImp.getInstance(props.getProperty(SessionServiceInterface.PORT));
        }
        return controller;
    }
}
