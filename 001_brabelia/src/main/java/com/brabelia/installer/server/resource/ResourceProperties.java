/*
 * Forwards every call to one ResourcePropertyAdapter kept in a static field, so all instances
 * share the adapter given to the most recently constructed instance.
 */
package com.brabelia.installer.server.resource;

import com.brabelia.core.util.ArgCheck;

import java.util.Map;
import java.util.Properties;

public final class ResourceProperties {
    
    /**
     * Stays null until a constructor runs, so any method called before then throws
     * NullPointerException when it dereferences this field.
     */
    private static ResourcePropertyAdapter ADAPTER = null;

    public ResourceProperties (ResourcePropertyAdapter adapter) {
        ArgCheck.isNotNull(adapter, "ResourcePropertyAdapter has not been intialized." ); //$NON-NLS-1$
        
        // another call overwrites the shared adapter
        ADAPTER  = adapter;       
    }
    
    public Map getResourceProperties( ) {
        return ADAPTER.getResourceProperties( );
    }    
    
    public Properties getResourceProperties(String resourceName) {
        return ADAPTER.getResourceProperties(resourceName);
    }    
    
    public String getProperty(String propertyName) {
        return ADAPTER.getProperty(propertyName);
    }
    
    public Properties getAllProperties() {
        return ADAPTER.getAdapterProperties();
    }
    
    public void setProperty(String key, String value) {
    	ADAPTER.setProperty(key, value);
    }
    
    public void setProperties(Properties props) {
    	ADAPTER.setProperties(props);
    }
}
