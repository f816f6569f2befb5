package com.brabelia.platform.registry;

import com.brabelia.common.log.LogManager;
import com.brabelia.common.messaging.MessageBus;
import com.brabelia.common.messaging.MessagingException;
import com.brabelia.common.util.VMNaming;
import com.brabelia.core.event.AsynchEventBroker;
import com.brabelia.core.event.EventBroker;
import com.brabelia.core.event.EventObjectListener;
import com.brabelia.core.event.EventSourceException;
import com.brabelia.platform.PlatformPlugin;
import com.brabelia.platform.registry.event.RegistryChangedEvent;
import com.brabelia.platform.registry.event.RegistryEvent;
import com.brabelia.platform.registry.exception.RegistryCommunicationException;
import com.brabelia.platform.registry.exception.RegistryException;
import com.brabelia.platform.registry.exception.ResourcePoolMgrNotBoundException;
import com.brabelia.platform.registry.exception.ServiceNotBoundException;
import com.brabelia.platform.registry.exception.VMControllerNotBoundException;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.proxy.ProxyManager;
import com.brabelia.platform.vm.api.controller.VMControllerInterface;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The BrabeLiaRegistry maintains the state of the local VMController and can give
 * a listener state information for the entire cluster.
 */
public class BrabeLiaRegistryImpl implements BrabeLiaRegistry {
		
	private ProxyManager proxyMgr;
	private Map hostBindings;
	private VMControllerID vmControllerID;	
	private String hostName;	
	private EventBroker localEventBroker;		
	
	protected MessageBus messageBus;
	private VMPollingThread pollingThread;
	private boolean closed = false;
	
// ****************************************************************
//  INITIALIZATION
// ****************************************************************

	/**
	 * Creates a new BrabeLiaRegistryImpl with a messagebus backing.
	 */
	public BrabeLiaRegistryImpl(MessageBus messageBus) throws RegistryException {
		this.messageBus = messageBus;
		init();
	}
	
	private void init() throws RegistryException {
		
		hostBindings = new HashMap(4);
		localEventBroker = new AsynchEventBroker();
		hostName = VMNaming.getLogicalHostName();
		// The local host name is required. Local bindings are keyed by it, so construction fails
		// before anything is registered on the bus.
		if (hostName == null || hostName.length() == 0) {
			String msg = PlatformPlugin.Util.getString("ERR.014.006.0006");  //$NON-NLS-1$
			LogManager.logCritical("REGISTRY", msg); //$NON-NLS-1$
			throw new RegistryException("ERR.014.006.0006", msg); //$NON-NLS-1$
		}

		// registry alive event
		RegistryEvent event = new RegistryEvent(this, 0, null);

		// Any time a registry starts, the other running registries are going to want to
		// know this information.  We place the following item on the bus, so the other
		// registries can get this event.
		try {

			// The listener is registered before the alive event goes out, so the state replies
			// that other registries send back are not missed.
			messageBus.addListener(Class.forName("com.brabelia.platform.registry.event.RegistryEvent"), this);
			// Other registries answer this type 0 event by calling broadcastLocalState, which is
			// how a new registry learns the cluster's current state.
			messageBus.processEvent(event);
		} catch (Exception e) {
			String msg = PlatformPlugin.Util.getString("ERR.014.006.0007"); //$NON-NLS-1$
			LogManager.logCritical("REGISTRY", e, msg); //$NON-NLS-1$
			throw new RegistryException(e, "ERR.014.006.0007", msg); //$NON-NLS-1$
		}

		
		try {
			
			// create the proxy manager to handle creating proxys
			proxyMgr = new ProxyManager(this);
		} catch (Exception e) {
			String msg = PlatformPlugin.Util.getString("ERR.014.006.0008"); //$NON-NLS-1$
			LogManager.logCritical("REGISTRY", e, msg); //$NON-NLS-1$
			throw new RegistryException(e, "ERR.014.006.0008", msg); //$NON-NLS-1$
		} 
		startVMPollingThread();
	}
	
	/**
	 * Start the thread that verifies that all the other VMs are still accessible.
	 * This method can be overriden to stop this thread. 
	 */
	protected void startVMPollingThread() {
		// Subclasses override startVMPollingThread to run without the polling thread, in which
		// case close sees pollingThread as null.
		pollingThread = new VMPollingThread(this);
		pollingThread.setName("VMPollingThread"); //$NON-NLS-1$
		pollingThread.start();
	}	
	
	public synchronized void close() {
		// The closed flag makes close idempotent, and it makes processEvent, updateVMState and
		// notifyOfBadService return early afterwards.
		if (!closed) {
			closed = true;
	        if (pollingThread != null) {
	            pollingThread.stopThread();
	        }
	        pollingThread = null;
	        proxyMgr = null;
	        // This is an empty map rather than null, so callers that synchronize on or read
	        // hostBindings after close still work and see no bindings.
	        hostBindings = new HashMap();
	        vmControllerID = null;
	        hostName = null;
	        localEventBroker = null;
	        try {
	            // A failure to unregister is only logged, so close always finishes clearing its
	            // state.
	            messageBus.removeListener(this);
	        } catch(Exception e) {
	            LogManager.logError("REGISTRY", e, PlatformPlugin.Util.getString("ERR.014.006.0009")); //$NON-NLS-1$ //$NON-NLS-2$
	        }
                messageBus = null;
		} 
	}


    /**
     * Returns a list of the registry entries for all the VMControllers in the cluster
     */
	public List getHostRegistryBindings() {
		List list = null;
        // The values are copied under the lock so the caller can iterate without holding it and
        // without being affected by concurrent updates.
        synchronized (hostBindings) {
            list = new ArrayList(hostBindings.values());
        }
		return list;
	}

    /**
     * Returns the ResourcePoolMgrBinding for the specified ID.  If it doesnt exist,
     * then an exception will be thrown.
     * @param resourcePoolMgrID the identifier for the requested resourcePoolManager binding
     * @return ResourcePoolMgrBinding the specified binding
     * @throws ResourcePoolMgrNotBoundException when the specified bind doesnt exist.
     */
	public ResourcePoolMgrBinding getResourcePoolMgrBinding(ResourcePoolMgrID resourcePoolMgrID)
		throws ResourcePoolMgrNotBoundException {
		
		HostRegistryBinding hostBinding = (HostRegistryBinding)hostBindings.get(resourcePoolMgrID.getHostName());
		if (hostBinding == null) {
			throw new ResourcePoolMgrNotBoundException("ERR.014.006.0010", //$NON-NLS-1$
								PlatformPlugin.Util.getString("ERR.014.006.0010", resourcePoolMgrID)); //$NON-NLS-1$
		}
		
		VMRegistryBinding vmBinding = hostBinding.getVMRegistryBinding(resourcePoolMgrID.getVMControllerID());
		if (vmBinding == null) {
			throw new ResourcePoolMgrNotBoundException("ERR.014.006.0010", //$NON-NLS-1$
								PlatformPlugin.Util.getString("ERR.014.006.0010", resourcePoolMgrID)); //$NON-NLS-1$
		}

		return vmBinding.getResourcePoolMgrBinding(resourcePoolMgrID);
	}

    /**
     * Returns all the ResourcePoolManagers found in the cluster.
     * @return List of ResourcePoolMgrBinding objects.
     */
	public List getAllResourcePoolMgrBindings() {
		List pools = new ArrayList();
		List hBindings = null;
        // The snapshot is taken under the lock, and the per-host bindings are then walked outside
        // it.
        synchronized (hostBindings) {
            hBindings = new ArrayList(hostBindings.values());
        }
        
        for (Iterator iter = hBindings.iterator(); iter.hasNext();) {
            HostRegistryBinding hostBinding = (HostRegistryBinding)iter.next();
 
            for (Iterator vmIter = hostBinding.getVMRegistryBindings().iterator(); vmIter.hasNext();) {
                VMRegistryBinding vmBinding = (VMRegistryBinding)vmIter.next();

                pools.addAll(vmBinding.getAllResourcePoolMgrBindings());
            }
        }
		return pools;
	}

    /**
     * Return list of all the services currently in the local VM.  This method would find
     * the services regardless of what service type it is ie: product, system, etc.
     * @return List of ServiceRegistryBinding objects.
     */
	public List getLocalServices(String serviceType) {
		try {
			
			VMRegistryBinding vmBinding = getLocalVMRegistryBinding();
			return vmBinding.getServices(serviceType);
		} catch (VMControllerNotBoundException e) {
			return new ArrayList();
		}
	}

    /**
     * Return List of all the active services currently in the local VM. This method would find
     * the services regardless of what service type it is ie: product, system, etc.
     * @return List of ServiceRegistryBinding objects.
     */
	public List getLocalActiveServices(String serviceType) {
		try {
			
			VMRegistryBinding vmBinding = getLocalVMRegistryBinding();
			return vmBinding.getActiveServices(serviceType);
		} catch (VMControllerNotBoundException e) {
			return new ArrayList();
		}
	}

    /**
     * Returns the Service Interface object for the specified ServiceID.  Usually
     * a proxy.  If the binding is not found, a ServiceNotBoundException will be thrown.
     * @param serviceID the specified service identifier to search for.
     * @return Service Interface object.
     * @throws ServiceNotBoundException
     */
	public ServiceInterface getService(ServiceID serviceID) throws ServiceNotBoundException {
		// The host name is upper-cased here to match the keys in hostBindings.
		HostRegistryBinding hostBinding = (HostRegistryBinding)hostBindings.get(serviceID.getHostName().toUpperCase());
		if (hostBinding == null) {
			throw new ServiceNotBoundException("ERR.014.006.0011", //$NON-NLS-1$
						PlatformPlugin.Util.getString("ERR.014.006.0011", serviceID)); //$NON-NLS-1$
		}
		
		VMRegistryBinding vmBinding = hostBinding.getVMRegistryBinding(serviceID.getVMControllerID());
		if (vmBinding == null) {
			throw new ServiceNotBoundException("ERR.014.006.0011", //$NON-NLS-1$
						PlatformPlugin.Util.getString("ERR.014.006.0011", serviceID)); //$NON-NLS-1$
		}
		return vmBinding.getService(serviceID);
	}

	public ServiceRegistryBinding getServiceBinding(ServiceID serviceID) throws ServiceNotBoundException {
		HostRegistryBinding hostBinding = (HostRegistryBinding)hostBindings.get(serviceID.getHostName());
		if (hostBinding == null) {
			throw new ServiceNotBoundException("ERR.014.006.0011", //$NON-NLS-1$
						PlatformPlugin.Util.getString("ERR.014.006.0011", serviceID)); //$NON-NLS-1$
		}
		
		VMRegistryBinding vmBinding = hostBinding.getVMRegistryBinding(serviceID.getVMControllerID());
		if (vmBinding == null) {
			throw new ServiceNotBoundException("ERR.014.006.0011", //$NON-NLS-1$
						PlatformPlugin.Util.getString("ERR.014.006.0011", serviceID)); //$NON-NLS-1$
		}
		
		
		return vmBinding.getServiceRegistryBinding(serviceID);
	}

    /**
     * Return List of all the services in the cluster.  This method would find
     * the services regardless of what service type it is ie: product, system, etc.
     * @return List of ServiceRegistryBinding objects.
     */
	public List getServices(String serviceType) {
		List services = new ArrayList();
		List hBindings = null;
        synchronized (hostBindings) {
            hBindings = new ArrayList(hostBindings.values());
        }
        
        for (Iterator iter = hBindings.iterator(); iter.hasNext();) {
            HostRegistryBinding hostBinding = (HostRegistryBinding)iter.next();
 
            for (Iterator vmIter = hostBinding.getVMRegistryBindings().iterator(); vmIter.hasNext();) {
                VMRegistryBinding vmBinding = (VMRegistryBinding)vmIter.next();

                services.addAll(vmBinding.getServices(serviceType));
            }
        }
		return services;
	}

    /**
     * Return List of all the active services in the cluster.  This method would find
     * the services regardless of what service type it is ie: product, system, etc.
     * @return List of ServiceRegistryBinding objects.
     */
	public List getActiveServices(String serviceType) {
		List services = new ArrayList();
		if (hostBindings == null) {
			return services;
		}
		List hBindings = null;
        synchronized (hostBindings) {
            hBindings = new ArrayList(hostBindings.values());
        }
        for (Iterator iter = hBindings.iterator(); iter.hasNext();) {
            HostRegistryBinding hostBinding = (HostRegistryBinding)iter.next();
 
            for (Iterator vmIter = hostBinding.getVMRegistryBindings().iterator(); vmIter.hasNext();) {
                VMRegistryBinding vmBinding = (VMRegistryBinding)vmIter.next();

                services.addAll(vmBinding.getActiveServices(serviceType));
            }
        }
		return services;
	}

    /**
     * Return the VMController Interface for the specified VMControllerID.
     * @throws VMControllerNotBoundException when the binding does not exist.
     */
	public VMControllerInterface getVMController(VMControllerID vmControllerID)
				throws VMControllerNotBoundException {
		
		HostRegistryBinding hostBinding = null;
		synchronized(hostBindings) {
		    hostBinding = (HostRegistryBinding)hostBindings.get(vmControllerID.getHostName());
		}
		if (hostBinding == null) {
			throw new VMControllerNotBoundException("ERR.014.006.0012", //$NON-NLS-1$
						PlatformPlugin.Util.getString("ERR.014.006.0012", vmControllerID)); //$NON-NLS-1$
		}
		
		VMRegistryBinding vmBinding = hostBinding.getVMRegistryBinding(vmControllerID);
		
		if (vmBinding == null) {
			throw new VMControllerNotBoundException("ERR.014.006.0012", //$NON-NLS-1$
						PlatformPlugin.Util.getString("ERR.014.006.0012", vmControllerID)); //$NON-NLS-1$
		}
		try {
			return vmBinding.getVMController();
		} catch (RegistryCommunicationException e) {
			throw new VMControllerNotBoundException(e, "ERR.014.006.0013", //$NON-NLS-1$
				PlatformPlugin.Util.getString("ERR.014.006.0013")); //$NON-NLS-1$
		}
	}

    /**
     * Used to tell the registry to mark services as down, if calls that are passed on
     * to them are failing.  The ServiceID object that is passed in may or may not point to a listener 
     * managed by the local VMController on which the request was
     * invoked. This means that if the service is not managed by the local VMController, it 
     * should forward the call to each of the other VMControllers.
     */
    public void markServiceAsBad(ServiceID serviceID) {
	
		// This comes down as a notification that the Service IS NOT OK.
		// Test to see if the service id points to a listener managed by this
		// VMController.
		if (serviceID.getVMControllerID().equals(vmControllerID)) {
			doMarkServiceAsBad(serviceID);
		} else {
			notifyOfBadService(serviceID);
		}
	}
	
    /**
     * Does nothing by default.  Overridable to add functionalty.
     * @param serviceID the id of the service that failed.
     */
	protected void doMarkServiceAsBad(ServiceID serviceID) {
	}
	
	/**
	 * Notifiy the other VMControllers in the cluster that the serviceID param is bad.
	 * this way they have a way of marking this listener down.
	 */
	private void notifyOfBadService(ServiceID serviceID) {
		// This will send out an event to all the other BrabeLiaRegistries
		// letting them know the listener for the ServiceID passed to this
		// has experienced some sort of exception.
		// What they should do with that information is pretty much up to them.
		
		if (closed) return;
		
		LogManager.logDetail("REGISTRY", "[BrabeLiaRegistryImpl.notifyOfBadService] bad serviceId: " + serviceID); //$NON-NLS-1$ //$NON-NLS-2$
		// registry service failed event
		RegistryEvent event = new RegistryEvent(this, 2, this.vmControllerID, serviceID);
		try {
			// This guards against the bus being null, which close leaves behind.
			if (messageBus != null) {
                messageBus.processEvent(event);
            }
		} catch(MessagingException e) {
			LogManager.logError("REGISTRY", e, PlatformPlugin.Util.getString("ERR.014.006.0014", new Object[] {serviceID})); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}	
	
	
// ****************************************************************
//  EVENT PROCESSING
// ****************************************************************
	
	// Handles the registry events received from the message bus.
	public void processEvent(EventObject message) {		
		if (closed) return;
		// The bus also hands this registry its own events, because it listens on the same event
		// class it publishes. Those are dropped here.
		if (message.getSource() == this) {
			return;
		}
		
		// Event types: 0 means a registry came alive, 1 carries a VMRegistryBinding, 2 carries a
		// failed ServiceID, and 3 names a removed VMController.
		RegistryEvent event = (RegistryEvent)message;
		switch (event.getEventType()) {
			case 0 : { // REGISTRY_ALIVE_EVENT
				LogManager.logDetail("REGISTRY", "Received REGISTRY_ALIVE_EVENT"); //$NON-NLS-1$ //$NON-NLS-2$
				try {
					broadcastLocalState();
				} catch (Exception e) {
					LogManager.logError("REGISTRY", e, PlatformPlugin.Util.getString("ERR.014.006.0015")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				break;
			}
			
			case 1 : { // REGISTRY_STATE_EVENT
				LogManager.logDetail("REGISTRY", "Received REGISTRY_STATE_EVENT"); //$NON-NLS-1$ //$NON-NLS-2$
				updateVMState((VMRegistryBinding)event.getEventObject());
				break;
			}
		
			case 2 : { // REGISTRY_SERVICE_FAILED_EVENT
				ServiceID serviceID = (ServiceID)event.getEventObject();
				LogManager.logDetail("REGISTRY", "Received REGISTRY_SERVICE_FAILED_EVENT for " + serviceID); //$NON-NLS-1$ //$NON-NLS-2$
				// Check to see if the VMControllerID in the ServiceID matches ours.
				if (serviceID.getVMControllerID().equals(vmControllerID)) {
					doMarkServiceAsBad(serviceID);
				}
				break;
			}
			
			case 3 : { // REGISTRY_VMCONTROLLER_REMOVED_EVENT
				LogManager.logDetail("REGISTRY", "Received REGISTRY_VMCONTROLLER_REMOVED_EVENT"); //$NON-NLS-1$ //$NON-NLS-2$
				VMControllerID vmID = null;
				try {
					vmID = event.getID();
					// The host entry is dropped once its last VM is gone, so the map never keeps
					// hosts with no VMs. The change event still fires even when the host was
					// unknown.
					synchronized(hostBindings) {
						HostRegistryBinding hostBinding = getHostRegistryBinding(vmID.getHostName());
						if (hostBinding != null) {
							hostBinding.removeVMController(vmID);
							if (hostBinding.getVMRegistryBindings().isEmpty()) {
								hostBindings.remove(vmID.getHostName().toUpperCase());
							}
						}
					}
					sendRegistryChangedEvent();
				} catch (Exception e) {
					LogManager.logError("REGISTRY", e, PlatformPlugin.Util.getString("ERR.014.006.0016", new Object[] {vmID})); //$NON-NLS-1$ //$NON-NLS-2$
				}
				break;
			}
			
			default : {
				// unknown event occurred.
				LogManager.logDetail("REGISTRY", "Received Unknown event"); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			}
				
		}
	
	}
	
    /**
     * The default does nothing. Subclasses override it to publish their state in reply to a new
     * registry's alive event.
     */
    protected void broadcastLocalState() throws RegistryCommunicationException, RegistryException {
                
    }
    
	protected HostRegistryBinding getLocalHostRegistryBinding() {
		
		synchronized (hostBindings) {
			// If the local host has no entry yet, one is created and stored under the upper-cased
			// name, so this method never returns null.
			HostRegistryBinding hostBinding = getHostRegistryBinding(hostName.toUpperCase());
			if (hostBinding == null) {
				hostBinding = new HostRegistryBinding(hostName.toUpperCase());
				hostBindings.put(hostName.toUpperCase(), hostBinding);		
			}
			return hostBinding;
		}
	}
	
    /**
     * Return the VMRegistryBinding object for the local cluster.
     * @throws VMControllerNotBoundException when the vm is not found.
     */
	protected VMRegistryBinding getLocalVMRegistryBinding() throws VMControllerNotBoundException {
		// This fails until setVMControllerID has been called, which makes every local lookup come
		// back empty.
		if (vmControllerID == null) {
			throw new VMControllerNotBoundException("ERR.014.006.0017", //$NON-NLS-1$
							PlatformPlugin.Util.getString("ERR.014.006.0017")); //$NON-NLS-1$
		}
		return getVMRegistryBinding(vmControllerID);
	}
	
    /**
     * Return a list of all the ServiceBindings for the local vm.
     * @return List of ServiceRegistryBindings
     */
	public List getAllLocalServices() {
		try {
			VMRegistryBinding vmBinding = getLocalVMRegistryBinding();
			// The bindings are copied into a new list, so the caller can change the result without
			// touching the binding's own list.
			List list = vmBinding.getServiceRegistryBindings();
			Iterator iter = list.iterator();
			List services = new ArrayList();
			while (iter.hasNext()) {
				ServiceRegistryBinding binding = (ServiceRegistryBinding)iter.next();
				services.add(binding);
			}
			return services;
		}catch (VMControllerNotBoundException e) {
			return new ArrayList();
		}
	}
	

	/**
	 * Returns the HostRegistryBinding for the HostName specified.
	 */
	private HostRegistryBinding getHostRegistryBinding(String hostName) {
		// Keys in hostBindings are always the upper-cased host name, so lookups here ignore case.
		return (HostRegistryBinding)hostBindings.get(hostName.toUpperCase());
	}
	
	/**
	 * Gets the VMRegistryBinding for the VMControllerID specified.  Also, there is additional
	 * logic here to find the HostRegistryBinding first.  So a VMCotnrollerID must have the
	 * hostName and vmID name set in order to be successfully retrieved.
	 */	 
	private VMRegistryBinding getVMRegistryBinding(VMControllerID vmID) throws VMControllerNotBoundException {
		HostRegistryBinding hostBinding = getHostRegistryBinding(vmID.getHostName());
		if (hostBinding == null) {
			throw new VMControllerNotBoundException("ERR.014.006.0018", //$NON-NLS-1$
							PlatformPlugin.Util.getString("ERR.014.006.0018", vmID)); //$NON-NLS-1$
		}
		
		VMRegistryBinding vmBinding = hostBinding.getVMRegistryBinding(vmID);
		if (vmBinding == null) {
			throw new VMControllerNotBoundException("ERR.014.006.0018", //$NON-NLS-1$
							PlatformPlugin.Util.getString("ERR.014.006.0018", vmID)); //$NON-NLS-1$
		}
		return vmBinding;
	}
	
	/**
	 * Used internally to set the VMControllerID this registry is currently being controlled by.
	 */
	protected void setVMControllerID(VMControllerID id) {
		vmControllerID = id;
	}
	
	/**
	 * The state of a VMController residing on a cluster can be set.  This is usually called
	 * when another BrabeLiaRegistry found on another VMController broadcasts their state.
	 */
	private void updateVMState(VMRegistryBinding vmRegistryBinding) {
		if (closed) {
            return;
        }
		
		synchronized(hostBindings) {
			
			HostRegistryBinding hostBinding = getHostRegistryBinding(vmRegistryBinding.getHostName());
			if (hostBinding == null) {
				hostBinding = new HostRegistryBinding(vmRegistryBinding.getHostName());
				// The map key is upper-cased to match getHostRegistryBinding, even though the
				// binding itself keeps the name as received.
				hostBindings.put(vmRegistryBinding.getHostName().toUpperCase(), hostBinding);
			}
	
			// This replaces or adds the binding for that VM. The change event is sent after the
			// lock is released, so listeners never run while it is held.
			hostBinding.updateVMRegistryBinding(vmRegistryBinding);
		}
		sendRegistryChangedEvent();
	}
	
    /**
     * Used to signify that the BrabeLia Registry has been updated.
     */
	protected void sendRegistryChangedEvent() {
		LogManager.logTrace("REGISTRY", "Send RegistryChangeEvent."); //$NON-NLS-1$ //$NON-NLS-2$
		// Registry-changed events go only to local listeners through the asynchronous broker,
		// never onto the bus.
		localEventBroker.processEvent(new RegistryChangedEvent(this));
	}
	
	/**
	 * Returns a list of VMRegistryBindings for the local cluster.
	 */
	public List getVMControllerBindings() {
		List list = new ArrayList(2);
		
		for (Iterator iter = getHostRegistryBindings().iterator(); iter.hasNext();) {
			HostRegistryBinding binding = (HostRegistryBinding)iter.next();
			list.addAll(binding.getVMRegistryBindings());			
		}
		return list;
	}
    /**
     * Used to remove a VMController.    
     */
	protected void removeVMController(VMControllerID id) {
		// The host entry is removed together with its last VM, as in the type 2 and 3 handling in
		// processEvent.
		synchronized(hostBindings) {
			HostRegistryBinding hostBinding = getHostRegistryBinding(id.getHostName());
			hostBinding.removeVMController(id);
			if (hostBinding.getVMRegistryBindings().isEmpty()) {
				hostBindings.remove(id.getHostName().toUpperCase());
			}
		}
		sendRegistryChangedEvent();
		LogManager.logTrace("REGISTRY", "Removing VMController: " + id); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
     * Called to find or create a proxy for a specific ServiceInterface.
     * @param type the interface to get or create a proxy for.
     * @param props properties used for the construction of the proxy object.
     */
	public ServiceInterface getProxy(String type, Properties props) {
		return proxyMgr.findOrCreateProxy(type, props);
	}
	

	
// ****************************************************************
//  EVENT BROKER METHODS
// ****************************************************************

	public void addListener(Class eventClass, EventObjectListener listener) throws EventSourceException {
		localEventBroker.addListener(eventClass, listener);
	}

	public void addListener(EventObjectListener listener) throws EventSourceException {
		localEventBroker.addListener(listener);
	}

	public void removeListener(Class eventClass, EventObjectListener listener) throws EventSourceException {
		localEventBroker.removeListener(eventClass, listener);
	}

	public void removeListener(EventObjectListener listener) throws EventSourceException {
		localEventBroker.removeListener(listener);
	}
	
	public void removeAllListeners() throws EventSourceException {
		localEventBroker.removeAllListeners();
	}
	
	public List getListeners(Class eventClass) {
		return localEventBroker.getListeners(eventClass);
	}

    /**
     * Returns all the brabelia patricipants found in the cluster as a
     * string representation.
     * @return string representation of all the processes
     */
	public String toString() {
		StringBuffer b = new StringBuffer("Registry for "); //$NON-NLS-1$
		b.append(vmControllerID);
		// Any exception while walking the bindings is printed, and a fixed message is returned
		// instead of throwing from toString.
		try {
			List hosts = getHostRegistryBindings();
			for (Iterator iter = hosts.iterator(); iter.hasNext();) {
				HostRegistryBinding hostBinding = (HostRegistryBinding)iter.next();
				b.append("\n\t"); //$NON-NLS-1$
				b.append(hostBinding);
				for (Iterator vms = hostBinding.getVMRegistryBindings().iterator(); vms.hasNext();) {
					VMRegistryBinding vmBinding = (VMRegistryBinding)vms.next();
					b.append("\n\t\t"); //$NON-NLS-1$
					b.append(vmBinding);
					
					for (Iterator services = vmBinding.getServiceRegistryBindings().iterator(); services.hasNext();) {
						b.append("\n\t\t\t"); //$NON-NLS-1$
						b.append(services.next());
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			return "Error printing toString."; //$NON-NLS-1$
		}
		
		return b.toString();
	}
	
}
