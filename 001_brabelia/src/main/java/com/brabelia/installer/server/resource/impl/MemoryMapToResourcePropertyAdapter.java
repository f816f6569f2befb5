/*
 * Merges caller-supplied Properties into the inherited general set unchanged, with no
 * JDBCUtil-named keys. It also lets callers set connection properties, which are placed beneath
 * the service values of resources looked up afterwards.
 */
package com.brabelia.installer.server.resource.impl;

import com.brabelia.core.util.ArgCheck;

import java.util.Properties;

public class MemoryMapToResourcePropertyAdapter extends BaseResourcePropertyAdapter {

    public MemoryMapToResourcePropertyAdapter(Properties properties)  {
        super();        
        ArgCheck.isNotNull(properties, "Properties must be specified in ResourcePropertyAdapter." ); //$NON-NLS-1$
        ArgCheck.isNotEmpty(properties, "Properties must be specified in ResourcePropertyAdapter." ); //$NON-NLS-1$
        setProperties(properties);
    }
    
    public void setConnectionProperties(Properties connProps) {
        // exposes the protected setter publicly
        super.setConnectionProperties(connProps);
    }
       
    
}
