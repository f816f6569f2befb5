package com.brabelia.platform.registry.util;

import com.brabelia.common.net.SocketHelper;
import com.brabelia.common.pooling.api.ResourcePoolMgr;
import com.brabelia.common.util.RemoteUtil;
import com.brabelia.platform.security.api.service.SecureService;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.vm.api.controller.VMControllerInterface;

import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import javax.naming.Context;

/**
 * This class is responsible for creating J2EE stubs for any objects that need
 * to be exported for remote methods and accessed from other VMs.
 */
public class RemoteStubUtil {

	/*
	 * The JNDI name under which the stub helper is looked up.
	 */
	public static final String STUB_UTIL = "com.brabelia.StubHelper";
	public static final String LOCAL_MODE = "com.brabelia.registry.local";
	
	private static RemoteRemoteStubUtilInterface util;
	private static Hashtable connectionEnv = null;
 
    /**
     * Synchronized lazy lookup caches one helper for all callers. If the lookup or narrow throws,
     * util stays null and the next call retries.
     */
    private static synchronized RemoteRemoteStubUtilInterface getUtil()
    throws Exception {
        if (util == null) {
            Context namectx = getContext();
			Object o = namectx.lookup(STUB_UTIL);
            util = (RemoteRemoteStubUtilInterface)javax.rmi.PortableRemoteObject.narrow(o, remoteRemoteStubUtilInterfaceClass == null ? remoteRemoteStubUtilInterfaceClass = loadClass("com.brabelia.platform.registry.util.RemoteRemoteStubUtilInterface") : remoteRemoteStubUtilInterfaceClass);               
        }
        return util;

    }
    
    private static Context getContext() throws Exception {
		String propVal = System.getProperty("brabelia.appserver_vm");
		// Only "true", in any letter case, uses the default context. Any other value, or no value,
		// uses the shared environment table, which is created once and reused.
		if (propVal!= null && propVal.equalsIgnoreCase("true")) {
			return new javax.naming.InitialContext();
		} else {
			if (connectionEnv == null) {
				connectionEnv = new Hashtable(); 	 
			}
			return new javax.naming.InitialContext(connectionEnv);
		}
	}    
                       

    private static boolean isLocal() {
		// Any value, even "false", turns on local mode.
		Object val = System.getProperty("com.brabelia.registry.local");
		if (val != null) {
			return true;
		}
		return false;
    }
    
    

    /**
     * getServiceStub
     * return a stub for a ServiceInterface.
     * if this service wants to provide secure communication
     * then export the object the component to enable SSLSocket usage
     * @param service      service
     * @return ServiceInterface     a remote stub for the service, or null in local mode
     */
    public static ServiceInterface getServiceStub(ServiceInterface service) throws Exception {

		// In local mode nothing is exported and callers get null, so they must handle a null stub.
		if (isLocal()) {
			return null;
		}
		
		boolean forEncryptedCommunication = false;
		// Encrypted sockets are used only when client encryption is on and the service is a
		// SecureService.
		if (SocketHelper.isClientEncryptionEnabled() && service instanceof SecureService) {
			forEncryptedCommunication = true;
		}

        // The object must be exported before toStub or getStub is called, since toStub fails for
        // an object that is not exported.
        RemoteUtil.exportObject(service, forEncryptedCommunication);
   
        // Only the exact string "standalone" builds the stub locally. Any other server type goes
        // through the JNDI helper.
        if ( RemoteUtil.getAppServerType().equals("standalone") ) {
            return (ServiceInterface) UnicastRemoteObject.toStub(service);
        } else {
            RemoteRemoteStubUtilInterface util = getUtil();
            ServiceInterface stub = (ServiceInterface)util.getStub(service);
            return stub;
        }    	
    }

	
	/**
	 * getVMControllerStub
	 * return a stub for a VMControllerInterface object.
	 * @param controller      controller
	 * @return VMControllerInterface     a remote stub for the controller, or null in local mode
	 */
	public static VMControllerInterface getVMControllerStub(VMControllerInterface controller) throws Exception {
		if (RemoteStubUtil.isLocal()) {
			return null;
		}
		
		VMControllerInterface stub = null;
		RemoteUtil.exportObject(controller);
	
		if ( RemoteUtil.getAppServerType().equals("standalone") ) {
			return (VMControllerInterface) UnicastRemoteObject.toStub(controller);
		} else {
			RemoteRemoteStubUtilInterface util = getUtil();
			stub = (VMControllerInterface)util.getStub(controller);
			return stub;
		}        
	}

	
	
	/**
	 * getResourcePoolMgrStub
	 * return a stub for a ResourcePoolMgr.
	 * @param poolMgr pool manager
	 * @return ResourcePoolMgr     a remote stub for the pool manager, or null in local mode
	 */
	public static ResourcePoolMgr getResourcePoolMgrStub(ResourcePoolMgr poolMgr) throws Exception {
		if (isLocal()) {
			return null;
		}		   
						
		RemoteUtil.exportObject(poolMgr);
		
	    if ( RemoteUtil.getAppServerType().equals("standalone") ) {
			return (ResourcePoolMgr) UnicastRemoteObject.toStub(poolMgr);
	    } else {
	        RemoteRemoteStubUtilInterface util = getUtil();
	        Object stub = util.getStub(poolMgr);
	        return (ResourcePoolMgr)stub;
	    }    
	    
	}	
    
 

    /**
     * connectStub
     * Intentionally does nothing.
     * @param stub a stub
     */
    public static void connectStub(Object stub) throws Exception {
    }
	
	static Class loadClass(String cn) {
		Class c = null;
		try {
			c = Class.forName(cn);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an unchecked error, so callers get no checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return c;
	}
	static Class remoteRemoteStubUtilInterfaceClass;		
}
