/*
 * Loads a properties file at construction, adds JDBCUtil-named copies of the connection keys and
 * merges the result into the inherited general property set. Lookups through getResourceProperties
 * use the base class mapping; getResourcePropertiesx is a separate method with its own cache and
 * mapper calls. A missing, unreadable or empty file makes construction fail.
 */
package com.brabelia.installer.server.resource.impl;

import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.util.PropertyMapperUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FileResourcePropertyAdapter extends BaseResourcePropertyAdapter {
   
    /**
     * Separate from the base class's private cache of the same name; only getResourcePropertiesx
     * uses it.
     */
    private Map resourcePropMap = new HashMap();
    /**
     * Also separate from the base class's field; the constructor's setProperties call fills the
     * base's set, while getResourcePropertiesx reads this one.
     */
    private Properties properties = null;
    private String fileLocation = null;
    
    public FileResourcePropertyAdapter(String fileName) throws Exception {
    	super();
        properties = new Properties(); 
        
        // A null or zero-length name is rejected before any file access.
        ArgCheck.isNotNull(fileName, "Property fileName must be specified in ResourcePropertyAdapter." ); //$NON-NLS-1$
        ArgCheck.isNotZeroLength(fileName, "Property fileName must be specified in ResourcePropertyAdapter." ); //$NON-NLS-1$
        fileLocation = fileName;
        // Any exception from loading propagates out of the constructor, so no instance exists
        // without loaded properties.
        Properties props = loadProperties(fileLocation);
        
        // All loaded keys are kept. Each brabelia.config.connection key that is present is also
        // stored under its com.brabelia.common.util.JDBCUtil name. Absent keys are skipped,
        // since Properties rejects null values.
        Properties jdbcUtilProps = new Properties();
        // For example, a file holding brabelia.config.connection.User=admin and one other key
        // gives three entries: both originals plus com.brabelia.common.util.JDBCUtil.User=admin.
        jdbcUtilProps.putAll(props);
        String key = "brabelia.config.connection.Driver"; //$NON-NLS-1$
        String value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.Driver", value); //$NON-NLS-1$
        }
        key = "brabelia.config.connection.Protocol"; //$NON-NLS-1$
        value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.Protocol", value); //$NON-NLS-1$
        }
        key = "brabelia.config.connection.Database"; //$NON-NLS-1$
        value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.Database", value); //$NON-NLS-1$
        }
        key = "brabelia.config.connection.User"; //$NON-NLS-1$
        value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.User", value); //$NON-NLS-1$
        }
        key = "brabelia.config.connection.Password"; //$NON-NLS-1$
        value = props.getProperty(key, null);
        if (value != null) {
            jdbcUtilProps.setProperty("com.brabelia.common.util.JDBCUtil.Password", value); //$NON-NLS-1$
        }
        // Stored through the inherited method, so getProperty and the base mapping see these
        // values.
        setProperties(jdbcUtilProps);
    }
    
    /**
     * Synchronized on this instance; the file is read by PropertiesUtils.load, and both a null and
     * an empty result count as failure.
     */
    private final synchronized Properties loadProperties(String location) throws Exception {
        Properties loadedProps = null;
        try {
            loadedProps = PropertiesUtils.load(location);
            if (loadedProps == null || loadedProps.size() < 1) {
                throw new Exception("No properties where loaded from file " + location + ", file may be empty."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (Exception ex) {
            // Every failure, including the empty-file exception thrown just above, is printed to
            // standard output and then rethrown unchanged.
            System.out.println("Unable to load configuration properties for " + location + " \n Error: " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            throw ex;
        }
        return loadedProps;
    }
       
    /*
     * Name must be a valid installer BrabeLia Resource Constant
     */
    public Properties getResourcePropertiesx(String resourceName) {
                        
        // Not an override of getResourceProperties because the name differs; results are cached
        // per name in this class's own map.
        Properties props;
        
        if (resourcePropMap.containsKey(resourceName) ) {        
            props = (Properties)resourcePropMap.get(resourceName);
        } 
        else {
            // A name with no matching branch keeps this empty Properties, which is still cached.
            props = new Properties();
            if (resourceName.equals("AuthorizationService")) { //$NON-NLS-1$
                props = PropertyMapperUtil.mapJDBCUtilToAuthorization(this.properties);
            } 
            else if (resourceName.equals("SessionService")) { //$NON-NLS-1$
                props = PropertyMapperUtil.mapJDBCUtilToSession(this.properties);
            }
            else if (resourceName.equals("ConfigurationService")) { //$NON-NLS-1$
                props = PropertyMapperUtil.mapJDBCUtilToConfiguration(this.properties);
                
            } 
            else if (resourceName.equals("DirectoryService")) { //$NON-NLS-1$
                props = PropertyMapperUtil.mapJDBCUtilToDirectory(this.properties);
            } 
            else if (resourceName.equals("RuntimeMetadata")) { //$NON-NLS-1$
                props = PropertyMapperUtil.mapJDBCUtilToRuntimeMetadata(this.properties);
            } 
            else if (resourceName.equals("RuntimeMetadataService")) { //$NON-NLS-1$
                // Here RuntimeMetadataService uses the connector mapping, while the base class
                // uses mapJDBCUtilToRuntimeMetadataService.
                props = PropertyMapperUtil.mapJDBCUtilToConnectorProperities(this.properties);
            } 
            else if (resourceName.equals("Logging")) { //$NON-NLS-1$
                props = PropertyMapperUtil.mapJDBCUtilToLogging(this.properties);
                
            } 
            else if (resourceName.equals("Audit")) { //$NON-NLS-1$
                props = PropertyMapperUtil.mapJDBCUtilToAudit(this.properties);
            } 
            else if (resourceName.equals("IDGenerator")) { //$NON-NLS-1$
                props = PropertyMapperUtil.mapJDBCUtilToDBIDGenerator(this.properties);
                
            } 
            else if (resourceName.equals("ExtensionSourceManager")) { //$NON-NLS-1$
                props = PropertyMapperUtil.mapJDBCUtilToExtensionProperties(this.properties);
                
            } 
            // Stored even when empty, so a later call returns the same object without remapping.
            resourcePropMap.put(resourceName, props);            
        }            
        return props;
    }       
}
