package com.brabelia.installer.setuptool;

import com.brabelia.common.util.NetUtils;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.common.util.commandline.UICommandLineTool;
import com.brabelia.common.util.crypto.CryptoException;
import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.core.util.StringUtil;
import com.brabelia.installer.server.AbstractKeystoreTarget;
import com.brabelia.installer.server.CreateKeystoreTarget;
import com.brabelia.installer.transformation.util.TransformUtil;
import com.brabelia.installer.util.InstallerUtil;
import com.brabelia.platform.util.VMResources;

import java.util.Properties;

/**
 * Base for the setup command-line tools; handles password encryption around reading and writing
 * properties, and supplies default host and multicast values.
 */
public abstract class UIBaseSetup extends UICommandLineTool {

    static {
        // Runs once, when the class is loaded, so the resource bundles are ready before any
        // subclass's main runs.
        VMResources.initResourceBundles();
        InstallerUtil.initResourceBundles();
    }

    private static final String DEFAULT_UDP_MCAST_ADDR_PREFIX = "224.10.10."; //$NON-NLS-1$
    private static final String DEFAULT_UDP_MCAST_ADDR = "224.10.10.11"; //$NON-NLS-1$
    private boolean encryptEnabled = false;

    protected boolean okToRun(){

        System.out.print("\nRunning a MM Server Utility Application\n\nAre you sure you want to run this Application (y/n)?"); //$NON-NLS-1$
        String value = getUserInput("n"); //$NON-NLS-1$
        if (value.equalsIgnoreCase("y")) { //$NON-NLS-1$
            return true;
        }
        else {
            return false;
        }
    }

    protected String getConfigurationPropertyFilePath(){
        return getInstallationPath();
    }

    protected String getLogPropertyFilePath(){
        return getInstallationPath();
    }

    protected void initializeProperties() throws Exception{
        super.initializeProperties();
        Properties props = super.getProperties();
        // Whether encryption is enabled is remembered here, and it also controls writeProperties
        // and getPropertiesToRun.
        encryptEnabled = InstallerUtil.initCrypto(props);
        if (encryptEnabled){
            try{
                // Decrypts every property whose name ends with "PASSWORD"; if decryption fails the
                // JVM exits with status 1.
                props = CryptoUtil.propertyDecryptEndsWith(
                              "PASSWORD", props); //$NON-NLS-1$
            }catch(CryptoException e){
                System.out.println("Unable to decrypt password properties: " + e.getMessage()); //$NON-NLS-1$
                System.exit(1);
            }
        }
        setProperties(props);
    }

    /**
     * Subclass can override this method to set default property values
     */
    protected void setDefaultProperties(Properties props){

        String host;
        try{
            host = NetUtils.resolveHostName();
            // Host name, bind address and config name all get the same resolved host name; if
            // resolving fails, all three keep their earlier values.
            props.setProperty("brabelia.transformation.target.host.name", host); //$NON-NLS-1$
            props.setProperty("brabelia.transformation.target.host.bind.address", host); //$NON-NLS-1$
            props.setProperty("brabelia.transformation.target.config.name", host); //$NON-NLS-1$
        }catch(Exception err){
            // error determining host name, do nothing use default value
        }

        String address = null;
        try{
            String lastNode = StringUtil.getLastToken(NetUtils.getHostAddress(), "."); //$NON-NLS-1$
            address = DEFAULT_UDP_MCAST_ADDR_PREFIX + lastNode;
        }catch(Exception e){
            // error determining multicast address, use default value
            address = DEFAULT_UDP_MCAST_ADDR;
        }
        // The multicast address string is stored under the "port" key.
        props.setProperty("brabelia.multicast.port", address); //$NON-NLS-1$
        super.setDefaultProperties(props);
    }

    /**
     * Loads the default properties and removes the installation directory from them.
     */
    protected void loadDefaultProperties(Properties props, String fileName){
        super.loadDefaultProperties(props, fileName);
        //this property comes from the command line tool and should not be saved
        props.remove("brabelia.installationDir"); //$NON-NLS-1$
    }

    /**
     * Sets the new keystore password and expiration date from the system properties, falling back to defaults.
     */
    protected void loadSilentProperties(Properties props){

        String value = System.getProperty("keystore.new.pass",CreateKeystoreTarget.DEFAULT_KEYSTORE_PASSWORD); //$NON-NLS-1$
        // Both values can be overridden with -D system properties; otherwise the default password
        // and "99" are used.
        props.setProperty("keystore.new.pass", value); //$NON-NLS-1$

        value = System.getProperty("keystore.new.expirationdate","99"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("keystore.new.expirationdate",value); //$NON-NLS-1$
    }

    /**
    * Encrypts the password values, when encryption is enabled, before writing the properties to a file.
    */
    public void writeProperties(String fullPath, Properties props){
        Properties properties  = null;
        if (encryptEnabled){
            try{
                 // If encryption fails, nothing is written and the run fails.
                 properties = CryptoUtil.propertyEncryptEndsWith(
                                      "PASSWORD", props); //$NON-NLS-1$
            }catch(CryptoException e){
                throw new IllegalStateException("Unable to encrypt password properties: "+e.getMessage()); //$NON-NLS-1$
            }
        } else {
            properties = props;
        }
        // Keystore properties are removed from the properties to be written, so they are never
        // saved to the file.
        AbstractKeystoreTarget.removeKeystoreProperties(properties);
        super.writeProperties(fullPath, properties);
    }

    /**
     * Encrypts the password values, when encryption is enabled, before running the target.
     */
    protected Properties getPropertiesToRun() throws Exception{
        // The keystore in lib/ now, which a keystore step of this run may have replaced.
        encryptEnabled = InstallerUtil.initCrypto(getProperties());
        return getPropertiesToRun(encryptEnabled);
    }

    /**
     * Encrypts the password values before running the target if requested.
     */
    protected Properties getPropertiesToRun(boolean isEncrypted) throws Exception{
        Properties p = super.getPropertiesToRun();
        if (isEncrypted) {
            p = CryptoUtil.propertyEncryptEndsWith(
                    "PASSWORD", p); //$NON-NLS-1$
        }
        return p;
    }

    public void displayProperties(Properties encryptedProps){
        System.out.print("\nProperty Values: \r\n"); //$NON-NLS-1$
        PropertiesUtils.print(System.out, encryptedProps);
    }

    /**
     * Override to provide JDBC properties to the target for testing the connection.
     */
    protected Properties getTestConnectionProperties(){
        Properties props = TransformUtil.mapTargetToJDBCProperties(getProperties());
        return props;
    }
}
