package com.brabelia.server.connector.service;

public class ConnectorServicePropertyNames {
    
	/**
	 * Holds only constants, so no instances are ever created.
	 */
	private ConnectorServicePropertyNames() {
    }
    
    /** The name of the metadata service. **/ 
    public static final String METADATA_SERVICE = "dqp.metadata"; //$NON-NLS-1$
	
    public static final String CONNECTOR_CLASS_PATH = "ConnectorClassPath"; //$NON-NLS-1$
}
