/*
 * Builds Properties for named server services, caches each result, and keeps a general property
 * set that the mapping reads. Callers fill the general set through setProperties or setProperty
 * and may also supply connection properties. getResourceProperties puts the connection entries
 * first and then the service entries from mapProps on top. Values that mapProps reads from the
 * general set are taken at first lookup, so they must be set before it.
 */
package com.brabelia.installer.server.resource.impl;

import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.common.xa.MMTransactionManager;
import com.brabelia.installer.server.resource.ResourcePropertyAdapter;
import com.brabelia.installer.transformation.etl.tasks.extension.ExtensionConstants;
import com.brabelia.installer.util.InstallerUtil;
import com.brabelia.installer.util.PropertyMapperUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class BaseResourcePropertyAdapter implements ResourcePropertyAdapter {
   
    /**
     * Cache keyed by resource name; an entry is built once, and every later call returns the same
     * Properties object.
     */
    private Map resourcePropMap = new HashMap();
    private Properties properties = null;
    /**
     * Optional; when null, new cache entries get no connection entries.
     */
    private Properties connectinProps = null;
    
    public BaseResourcePropertyAdapter()  {
        properties = new Properties();
    }
    
    /**
     * Returns the live object, so changes made by the caller alter what getProperty and mapProps
     * see.
     */
    public Properties getAdapterProperties() {
        return this.properties; 
    }
      
    public Map getResourceProperties() {
        getResourceProperties("AuthorizationService"); //$NON-NLS-1$
        getResourceProperties("SessionService"); //$NON-NLS-1$
        getResourceProperties("ConfigurationService"); //$NON-NLS-1$
        getResourceProperties("DirectoryService"); //$NON-NLS-1$
        getResourceProperties("RuntimeMetadata"); //$NON-NLS-1$
        getResourceProperties("RuntimeMetadataService"); //$NON-NLS-1$
        getResourceProperties("Logging"); //$NON-NLS-1$
        getResourceProperties("Audit"); //$NON-NLS-1$
        getResourceProperties("IDGenerator"); //$NON-NLS-1$
        getResourceProperties("TransactionLogging"); //$NON-NLS-1$
        getResourceProperties("ExtensionSourceManager"); //$NON-NLS-1$
        getResourceProperties("XATransactionManager"); //$NON-NLS-1$
        
        // The returned map is the cache itself, holding these twelve entries plus any other names
        // looked up earlier.
        return this.resourcePropMap;
    }
                
    /**
     * Merges into the existing set: keys in props replace current values, and other keys are kept.
     */
    public void setProperties(Properties props) {
        this.properties.putAll(PropertiesUtils.clone(props, false));
    }
       
    public String getProperty(String propertyName) {
        return this.properties.getProperty(propertyName);
    }    
       
    public void setProperty(String key, String value) {
    	this.properties.setProperty(key, value);
    }

	/**
	 * Affects only names not yet cached, because cached entries are never rebuilt.
	 */
	protected void setConnectionProperties(Properties props) {
        this.connectinProps = props;
    }
            
    /*
     * Name must be a valid installer BrabeLia Resource Constant
     */
    public Properties getResourceProperties(String resourceName)  {
                        
        Properties props;
        
        if (resourcePropMap.containsKey(resourceName) ) {        
            props = (Properties)resourcePropMap.get(resourceName);
        } 
        else {
            props = new Properties();
            if (this.connectinProps != null) {
                // add the connection properties 
                props.putAll(this.connectinProps);
            }
            // Service values are added after the connection ones, so on a shared key the mapped
            // value wins; for example, connection X=a and mapped X=b give X=b.
            Properties resourceProps = mapProps(resourceName);
            props.putAll(resourceProps);       
            resourcePropMap.put(resourceName, props);
        }            
        return props;
    }
    
    /**
     * Unknown names, including TransactionLogging from the list above, match no branch and return
     * the empty Properties created first.
     */
    protected Properties mapProps(String resourceName) {
        
        Properties props = new Properties();

        if (resourceName.equals("AuthorizationService")) { //$NON-NLS-1$
            props = PropertyMapperUtil.getAuthorizationProperties();
        } 
        else if (resourceName.equals("SessionService")) { //$NON-NLS-1$
            props = PropertyMapperUtil.getSessionProperties();
        }
        else if (resourceName.equals("ConfigurationService")) { //$NON-NLS-1$
            props = PropertyMapperUtil.getConfigurationProperties();
            
        } 
        else if (resourceName.equals("DirectoryService")) { //$NON-NLS-1$
           props = PropertyMapperUtil.getDirectoryProperties();
        } 
        else if (resourceName.equals("RuntimeMetadata")) { //$NON-NLS-1$
            props = PropertyMapperUtil.getRuntimeMetadataProperties();
        } 
        else if (resourceName.equals("Logging")) { //$NON-NLS-1$
            props = PropertyMapperUtil.getLoggingProperties();
            
        } 
        else if (resourceName.equals("Audit")) { //$NON-NLS-1$
            props = PropertyMapperUtil.getAuditProperties();
        } 
        else if (resourceName.equals("IDGenerator")) { //$NON-NLS-1$
            props = PropertyMapperUtil.getDBIDGeneratorProperties();
            
        } 
        else if (resourceName.equals("ExtensionSourceManager")) { //$NON-NLS-1$
            props = PropertyMapperUtil.getExtensionProperties();
            // extension.jar.path is set only when InstallerUtil returns an installation path for
            // the adapter's properties.
            String mmPath = InstallerUtil.getInstallationPath(this.properties);
            if (mmPath != null) {
                String path = mmPath + ExtensionConstants.RELATIVE_DIR_PATH;
                props.setProperty("extension.jar.path", path); //$NON-NLS-1$
            }
            
        } 
        else if (resourceName.equals("XATransactionManager")) { //$NON-NLS-1$
            // A missing key becomes an empty string; the log directory below is set only when an
            // installation path is returned.
            props.setProperty("brabelia.xatxnmgr.naming.factory.initial", this.properties.getProperty("brabelia.xatxnmgr.naming.factory.initial","")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            props.setProperty("brabelia.xatxnmgr.naming.factory.initial", this.properties.getProperty("brabelia.xatxnmgr.naming.factory.initial","")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            String mmPath = InstallerUtil.getInstallationPath(this.properties);
            if (mmPath != null) {
                String path = mmPath + MMTransactionManager.RELATIVE_TXN_MGR_LOG_DIR_PATH;
                props.setProperty("brabelia.xatxnmgr.log_base_dir", path); //$NON-NLS-1$
            }

            
        }   
        else if (resourceName.equals("RuntimeMetadataService")) { //$NON-NLS-1$
            // Built from the general properties, so the result depends on what was set before the
            // first lookup of this name.
            props = PropertyMapperUtil.mapJDBCUtilToRuntimeMetadataService(this.properties);
        } 
 
        return props;
    }       
}
