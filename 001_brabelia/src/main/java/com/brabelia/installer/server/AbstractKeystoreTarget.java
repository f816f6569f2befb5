/*
 * Shared base for command-line targets that change the keystore password and re-encrypt the stored
 * configuration passwords to match. initialize merges the bootstrap properties into properties and
 * reads the new password, the old password and the install directory. createFilePaths builds every
 * file path from that directory and opens a log file writer if none was set. checkArgs needs that
 * writer, so it has to run after createFilePaths. The update methods use pwdUtil to decrypt with
 * the old key and encrypt with the new one, and they back up each file by renaming it before
 * writing the replacement. Subclasses supply cleanup, which runs when the directory permission
 * check fails.
 */
package com.brabelia.installer.server;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.exceptions.ConfigurationException;
import com.brabelia.common.config.bootstrap.PropertyFileCurrentConfigBootstrap;
import com.brabelia.common.util.DateUtil;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.common.util.commandline.ExecutionTarget;
import com.brabelia.common.util.crypto.CryptoException;
import com.brabelia.common.util.crypto.CryptoFactory;
import com.brabelia.common.util.crypto.PasswordChangeUtility;
import com.brabelia.core.util.FileUtils;
import com.brabelia.installer.log.LogUtil;
import com.brabelia.installer.log.LogWriter;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public abstract class AbstractKeystoreTarget implements ExecutionTarget {
	
	/**
	 * The property name which stores the old password.
	 */
    public static final String OLD_PWD_PROPERTY_NAME = "brabelia.security.password.PasswordKeyStore";  //$NON-NLS-1$
    /**
     * Property holding the new keystore password, read in initialize. removeKeystoreProperties
     * strips it together with the expiration date.
     */
    public static final String NEW_PWD_PROP_NAME = "keystore.new.pass";  //$NON-NLS-1$
    public static final String EXP_DATE_PROP_NAME = "keystore.new.expirationdate";  //$NON-NLS-1$

    /**
     * The default password for the keystore, encrypted.
     */
    public static final String DEFAULT_KEYSTORE_PASSWORD_ARGLED = "c3B1dG5pazEz"; //$NON-NLS-1$

    /**
     * The default password for the keystore, decrypted.
     */
	public static final String DEFAULT_KEYSTORE_PASSWORD = new String(CryptoFactory.deArgle(DEFAULT_KEYSTORE_PASSWORD_ARGLED.toCharArray()));

    /**
     * The directory names carry their own trailing slash and are appended directly to installDir.
     * That means installDir must already end with a separator: for example, "/opt/app/" gives
     * "/opt/app/config/mmconfig.properties".
     */
    private static final String CONFIG_DIR_NAME = "config/";  //$NON-NLS-1$
    private static final String LIB_DIR_NAME = "lib/"; //$NON-NLS-1$

    private static final String TEMP_NEW_KS_FILE_EXT = "metamatrixpki.new.keystore"; //$NON-NLS-1$
    protected static final String CURRENT_KS_FILE_EXT = "metamatrixpki.keystore"; //$NON-NLS-1$
    private static final String DEFAULT_KS_FILE_EXT = "metamatrixpki.default.keystore"; //$NON-NLS-1$
    private static final String RENAMED_OLD_KS_FILE_EXT = "metamatrixpki.old.keystore"; //$NON-NLS-1$

    private static final String LOG_FILE_EXT  = "log/NewPasswordSetupTool.log"; //$NON-NLS-1$

    private static final String BOOTSTRAP_FILE_EXT = "brabelia.properties"; //$NON-NLS-1$
    private static final String RENAMED_OLD_BOOTSTRAP_FILE_EXT = "brabelia.old.properties";  //$NON-NLS-1$

    private static final String MMCONFIG_FILE_EXT = "mmconfig.properties"; //$NON-NLS-1$
    private static final String RENAMED_OLD_MMCONFIG_FILE_EXT = "mmconfig.old.properties";  //$NON-NLS-1$

    private static final String RESOLVE_FILE_EXT = "resolve.properties"; //$NON-NLS-1$
    private static final String OLD_RESOLVE_FILE_EXT = "resolve.old.properties";  //$NON-NLS-1$

    private static final String FILE_HEADER = "BrabeLia, Inc."; //$NON-NLS-1$

    private String installDir;
    protected String configDir;
    protected String libDir;
    protected String tempNewKSFile;
    protected String currentKSFile;
    protected String tempCurrentKSFile;
    protected String defaultKSFile;
    protected String oldKSFile;
    protected String logFile;
    private String bootstrapFile;
    private String renamedOldBootstrapFile;
    private String mmconfigFile;
    private String renamedOldMMConfigFile;
    private String resolveFile;
    private String oldResolveFile;

    /**
     * Passwords are kept as char arrays. oldPwd stays null when the old password property is
     * absent.
     */
    protected char[] newPwd;
    protected char[] oldPwd;

    protected Properties properties;
    protected Properties bootstrapProps;
    protected LogWriter logWriter;

    /**
     * Must be assigned before updateBootStrapFile or updateConfigProperties runs, because
     * recryptProperties calls it for each non-empty password property.
     */
    protected PasswordChangeUtility pwdUtil;

    protected void initialize() throws Exception {
        PropertyFileCurrentConfigBootstrap bootstrapConfig = new PropertyFileCurrentConfigBootstrap();
        try {
            bootstrapProps = bootstrapConfig.getBootstrapProperties();
            // Failure to load bootstrap properties is ignored. bootstrapProps then stays null, and
            // updateBootStrapFile skips its work.
            PropertiesUtils.putAll(properties, bootstrapProps);
        } catch (Exception e) {
            //bootstrap properties are optional here
        }
        
        // The properties field must be set before this method runs, and it must contain
        // keystore.new.pass. Otherwise getProperty returns null and toCharArray throws
        // NullPointerException.
        newPwd = properties.getProperty(NEW_PWD_PROP_NAME).toCharArray();
        
        String oldPwdString = properties.getProperty(OLD_PWD_PROPERTY_NAME); 
        if (oldPwdString!=null) {
            oldPwd = oldPwdString.toCharArray();
        }
        this.installDir = properties.getProperty("brabelia.installationDir"); //$NON-NLS-1$
    } 	
    
    protected void createFilePaths() throws Exception {
    
        this.configDir = installDir + CONFIG_DIR_NAME;
        this.libDir = installDir + LIB_DIR_NAME;
        this.tempNewKSFile = libDir + TEMP_NEW_KS_FILE_EXT;  
        this.currentKSFile = libDir + CURRENT_KS_FILE_EXT;  
        this.tempCurrentKSFile = libDir + CURRENT_KS_FILE_EXT;
        this.oldKSFile = libDir + RENAMED_OLD_KS_FILE_EXT; 
        this.defaultKSFile = libDir + DEFAULT_KS_FILE_EXT;
        this.mmconfigFile = configDir + MMCONFIG_FILE_EXT; 
        this.renamedOldMMConfigFile = configDir  + RENAMED_OLD_MMCONFIG_FILE_EXT; 
        this.resolveFile = configDir + RESOLVE_FILE_EXT; 
        this.oldResolveFile = configDir + OLD_RESOLVE_FILE_EXT; 
        
        this.bootstrapFile = libDir + BOOTSTRAP_FILE_EXT;
        this.renamedOldBootstrapFile = libDir + RENAMED_OLD_BOOTSTRAP_FILE_EXT; 
        this.logFile = installDir + LOG_FILE_EXT; 
        // A writer is created only when none exists yet, so a logWriter set beforehand is kept,
        // along with its destination.
        if (this.logWriter==null) {
        	logWriter = LogUtil.createLogFileWriter(this.logFile);
        	logWriter.logInfo("Starting: " + DateUtil.getCurrentDateAsString()); //$NON-NLS-1$
        }
    }
    
    /**
     * Checks that the installation directory is set.
     * @throws Exception
     */
    protected void checkArgs() throws Exception {
        if (installDir==null || installDir.trim().length()==0){
            String msg = "The installation directory could not be found in the properties."; //$NON-NLS-1$
            logWriter.logError(msg);
            throw new BrabeLiaException(msg);
        }
    }
    
    protected void checkDirectoryPermissions() throws Exception {
        try {
            FileUtils.testDirectoryPermissions(this.configDir);
            FileUtils.testDirectoryPermissions(this.libDir);        	
        } catch (Exception e) {
        	// cleanup runs before the exception is rethrown, so the subclass can undo earlier work
        	// while the caller still sees the original error.
        	logWriter.logError("Test of CREATE, READ, WRITE and DELETE in directory failed: " + e.getMessage());
        	cleanup();
        	throw e; //stop execution
        } 
    }
    
    protected void updateBootStrapFile() throws ConfigurationException {
    	if (bootstrapProps!=null){
            logWriter.logInfo("Updating bootstrap property file."); 
    		// Each step below has its own try block, so a failed re-encryption or rename is logged
    		// and the next step is still attempted.
    		Properties newBootstrapProperties=null;
    		try {
    	        newBootstrapProperties = recryptProperties(bootstrapProps, pwdUtil, newPwd);
    		} catch (BrabeLiaException e) {
                e.printStackTrace();
                logWriter.logError("An error occured during reencryption of bootstrap passwords: " + e.getFullMessage()); //$NON-NLS-1$
            }
    		try {
    		FileUtils.rename(bootstrapFile, renamedOldBootstrapFile, true);
    		} catch (Exception e) {
    			logWriter.logError("Error updating bootstrap property file: " + e.getMessage()); //$NON-NLS-1$
    		}
    		try {
    		// The old file has already been renamed to the backup name, so this writes a new
    		// bootstrap file at the original path.
    		PropertiesUtils.print(bootstrapFile, newBootstrapProperties, FILE_HEADER);
    		} catch (Exception e) {
    			logWriter.logError("Error updating bootstrap property file: " + e.getMessage()); //$NON-NLS-1$
    		}
    	}
    	// force properties to reload
    	CurrentConfiguration.reset();
    }
    
    protected void updateConfigProperties() throws Exception {
    	File ks = new File(oldKSFile);
    	// The config files are updated only when the renamed old keystore exists. With no old
    	// keystore, nothing here changes.
    	if (ks.exists()) {
            logWriter.logInfo("Updating mmconfig.properties."); //$NON-NLS-1$
    		Properties newProperties = PropertiesUtils.load(mmconfigFile);   
    		try {
    		    //re-encrypt all password properties
    		    newProperties = recryptProperties(newProperties, pwdUtil, newPwd);
    			//save pwd to property
    			newProperties.setProperty(OLD_PWD_PROPERTY_NAME, new String(newPwd));
    		} catch (BrabeLiaException e) {
                // If re-encryption throws, the stored keystore password is not updated either, and
                // mmconfig.properties is rewritten with the values as loaded.
                logWriter.logError("An error occured during reencryption of mmconfig.properties passwords: " + e.getFullMessage()); //$NON-NLS-1$
            }
        	try{
            	FileUtils.rename(mmconfigFile, renamedOldMMConfigFile, true);
        		PropertiesUtils.print(mmconfigFile, newProperties, FILE_HEADER);
        	} catch (Exception e) {
            	logWriter.logError("Error updating mmconfig.properties: " + e.getMessage());  //$NON-NLS-1$
        	}
        	
    		File resolvePropertiesFile = new File(resolveFile);
    		Properties resolveProperties = null;
    		if (resolvePropertiesFile.exists()) {
    	    	resolveProperties = PropertiesUtils.load(resolveFile);
    		} else {
    			resolveProperties = new Properties();
    		}
			// resolve.properties keeps only the new keystore password under the old-password key.
			// Any other entries it had are kept as loaded.
			resolveProperties.setProperty(OLD_PWD_PROPERTY_NAME, new String(newPwd));
            try{
            	// An existing file is renamed to the backup name, while a missing one is created
            	// empty before the write. The "true" passed to rename is the same flag used for
            	// the other backups.
            	if (resolvePropertiesFile.exists()) {
            	    FileUtils.rename(resolveFile, oldResolveFile, true);
            	} else {
            		resolvePropertiesFile.createNewFile();
            	}
        		PropertiesUtils.print(resolveFile, resolveProperties, FILE_HEADER);
        	} catch (Exception e) {
            	logWriter.logError("Error updating resolve.properties: " + e.getMessage()); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Recrypt properties using the pwd crypter passed in.
     * @param props
     * @param pwdUtil
     * @param newKey
     * @return the recrypted properties
     * @throws BrabeLiaException
     */
    protected Properties recryptProperties(Properties props, PasswordChangeUtility pwdUtil, char[] newKey) throws BrabeLiaException {
        Properties newProps = new Properties();
        
        for (Enumeration propEnum = props.propertyNames();propEnum.hasMoreElements(); ) {
            String propName = (String)propEnum.nextElement();
            // The test ignores case, so "db.Password" and "DB.PASSWORD" both match. A matching
            // property with a null or empty value is left out of the result entirely.
            if (propName.toUpperCase().endsWith("PASSWORD")){ //$NON-NLS-1$
                String propVal = props.getProperty(propName);
                
                if (propVal != null && propVal.length() > 0) {
                	
                	try {
                        char[] decryptValue = pwdUtil.oldDecrypt(propVal.toCharArray());
                        newProps.setProperty(propName, new String(pwdUtil.newEncrypt(decryptValue)));
                	} catch (CryptoException e) {
                	    // A value that fails to decrypt with the old key is copied over unchanged,
                	    // and a warning is logged.
                	    logWriter.logWarning("Unable to translate property " + propName + ".  It may already have been translated.");
                		//this can be ignored.  The property may already have been recrypted or decrypted
                		newProps.setProperty(propName, propVal);
                	}
                }
            } else if (propName.equals(OLD_PWD_PROPERTY_NAME) ) {
            	newProps.setProperty(propName, new String(newKey));
            } else {
            	// All other properties are copied as they are, including those that propertyNames
            	// returns from the defaults of props.
            	newProps.setProperty(propName, props.getProperty(propName));
            }
        }        
        return newProps;
    }    
    
    protected abstract void cleanup();
    
    /**
     * Utility method to remove the keystore properties used for the encryption / decryption.
     * @param props
     */
    public static void removeKeystoreProperties(Properties props) {
    	// Removes only the new-password and expiration-date keys. The old-password property stays
    	// in place.
    	props.remove(NEW_PWD_PROP_NAME);
        props.remove(EXP_DATE_PROP_NAME);
    }
}// end AbstractKeystoreTarget
