/*
 * Builds a bootstrap properties file from this task's configuration. process() first runs init(),
 * which takes the first map held in the action property mapping as extra bootstrap values. It
 * layers those values over the task properties and derives the connection, security and
 * installation subsets and the target file name through BootStrapFileUtil. It then validates the
 * combined set and writes it. The bootProps field is the only state shared between init() and
 * process().
 */
package com.brabelia.installer.transformation.etl.tasks.file;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.apiimpl.BasicTask;
import com.brabelia.installer.transformation.etl.tasks.config.BootStrapFileUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A tool used to create bootstrap file.
 */
public class CreateMMSetupBootStrapFile extends BasicTask {

	/**
	 * Holds the values chosen by init(); it stays null until init() runs, and process() relies on
	 * it being non-null when it is merged.
	 */
	private Map bootProps = null;

    public CreateMMSetupBootStrapFile() {
        super();
    }

    /** 
     * Collects the connection, security and installation properties,
     * validates them and writes them to the bootstrap file.
     * @throws BrabeLiaException
     */
    protected final void process() throws BrabeLiaException {
    	// init() must come first, because Properties.putAll on a null bootProps would throw a
    	// NullPointerException.
    	init();
    	
        // Retrieve the configuration properties of this task
        // together with the mapped bootstrap properties.
        Properties props = new Properties(); 
    	props.putAll(getProperties());
    	// This map is added second, so a key present in both the task properties and the mapping
    	// takes the mapping's value.
    	props.putAll(bootProps);
    	
        // Construct the set of bootstrap properties.
    	Properties connProps = getConnectionProperties(props);
    	Properties secProps = getSecurityProperties(props);
    	Properties installProps = getInstallationProperties(props);
    	String fileName = getBootStrapFileName(props);
    	
        // Merge order matters on shared keys: connection values overwrite security values, which
        // overwrite installation values.
        Properties allProps = new Properties();
        allProps.putAll(installProps);
        allProps.putAll(secProps);
        allProps.putAll(connProps);
        
        // Validation sits outside the try, so its BrabeLiaException reaches the caller as thrown,
        // while write failures below are wrapped with a fixed message.
        BootStrapFileUtil.validateProperties(allProps);
                
        try {
			BootStrapFileUtil.writeBootstrapProperties(fileName, allProps);
		} catch (Exception e) {
			throw new BrabeLiaException(e, "Error creating bootstrap properties.");
		}
    }

    /** 
     * Print usage information to the command line.
     */
    public static void printUsage() {
    	String configParams = " <configReaderClassName> " +
    						  "<configDriverClassName> " +
                              "<configProtocol> " +
                              "<configDatabase> " +
                              "<configUser> " +
                              "<configPassword> ";
                 
        System.out.println("Usage: " +
                           "CreatePropertyServiceBootstrapJarTool" + " " +
                           "<jar_path>" + " " +
                           configParams);
    }
    
    /**
     * Resets bootProps to an empty map, then replaces it with the first value the action mapping's
     * iterator yields, but only if that value is non-null and non-empty; a null or empty mapping
     * leaves it empty.
     */
    protected void init() throws BrabeLiaException {
    	bootProps = new HashMap();
    	
    	if(getActionPropertyMapping() != null) {
    		Map actionMapping = (Map) getActionPropertyMapping();
    		
    		if(actionMapping != null && actionMapping.size() > 0) {
        		Map replaceMap = (Map) actionMapping.values().iterator().next();
        		
        		if(replaceMap != null && replaceMap.size() > 0) {
        			bootProps = replaceMap;
        		}        		
        	}
    	}
    }
    
    protected String getBootStrapFileName(Properties props) throws BrabeLiaException {
    	String fileName = BootStrapFileUtil.getBootStrapFileName(props);
    	return fileName;
    }
    
    protected Properties getConnectionProperties(Properties props) throws BrabeLiaException {
    	Properties nameProps = new Properties();
    	
    	// Each entry pairs a bootstrap connection key with a pooling key, and
    	// BootStrapFileUtil.remap decides how these pairs are resolved against props.
    	nameProps.setProperty("brabelia.config.connection.Driver", 
				  		 "brabelia.common.pooling.jdbc.Driver");
    	
    	nameProps.setProperty("brabelia.config.connection.Protocol", 
    			 "brabelia.common.pooling.jdbc.Protocol");
    	
		nameProps.setProperty("brabelia.config.connection.Database", 
				 "brabelia.common.pooling.jdbc.Database");
		
		nameProps.setProperty("brabelia.config.connection.User", 
				 "brabelia.common.pooling.jdbc.User");
		
		nameProps.setProperty("brabelia.config.connection.Password", 
				 "brabelia.common.pooling.jdbc.Password");
		
		Properties remap = BootStrapFileUtil.remap(nameProps, props);
        
        return remap;
    }
    
    protected Properties getInstallationProperties(Properties props) throws BrabeLiaException {
    	
    	Properties bootstrapProps = BootStrapFileUtil.getInstallationProperties(props);
        return bootstrapProps;
    }

    protected Properties getSecurityProperties(Properties props) throws BrabeLiaException {
        return BootStrapFileUtil.getSecurityProperties(props);
    }
}
