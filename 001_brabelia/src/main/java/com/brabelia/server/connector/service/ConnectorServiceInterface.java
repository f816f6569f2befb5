package com.brabelia.server.connector.service;

import com.brabelia.dqp.internal.datamgr.ConnectorID;
import com.brabelia.platform.resource.RemoteResource;
import com.brabelia.platform.security.api.service.SecureService;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceStateException;

import java.rmi.RemoteException;

/**
 * The <code>ConnectorServiceInterface</code> interface defines the 
 * <code>ConnectorService ManagedService</code> remote interface. This
 * interface defines those methods that are exposed of 
 * <code>ConnectorService</code>.
 */

public interface ConnectorServiceInterface extends ServiceInterface, RemoteResource, SecureService {

	/** The service name. **/
	public static final String SERVICE_NAME = "ConnectorService"; //$NON-NLS-1$
    
    /**
 	 * Returns the <code>ConnectorID</code> associated with this 
     * <code>ConnectorService</code>.
     * @return the <code>ConnectorID</code> associated with this 
     * <code>ConnectorService</code>.
	 */
    public ConnectorID getConnectorID() throws ServiceStateException, RemoteException;
    

}
