/*
 * Command-line setup tool that asks the user to confirm, locates the configuration and log
 * property files, and can create a new keystore or revert to the default one. Both keystore
 * methods run their target on a cloned copy of the current properties, then write one result back
 * into the live properties and restore the System.out they saved. main needs exactly the
 * installation path and the tool configuration file path and passes them to run().
 */
package com.brabelia.installer.setuptool;

import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.server.AbstractKeystoreTarget;
import com.brabelia.installer.server.Constants;
import com.brabelia.installer.server.CreateKeystoreTarget;
import com.brabelia.installer.server.RevertKeystoreTarget;

import java.io.PrintStream;
import java.util.Properties;

public class UIMMServerSetup extends UIBaseSetup {

    /**
     * Any answer other than y or Y, including the default "n" from getUserInput, declines the run.
     */
    protected boolean okToRun(){

        System.out.print("\nRunning the MM Server Setup Application will delete\nall existing data in the Internal System Database\nand will reload the database with the default\nSystem configuration.\n\nAre you sure you want to run the Setup Application (y/n)?"); //$NON-NLS-1$
        String value = getUserInput("n"); //$NON-NLS-1$
        if (value.equalsIgnoreCase("y")) { //$NON-NLS-1$
            return true;
        }
        else {
            return false;
        }
    }

    protected String getConfigurationPropertyFilePath(){
        // A PropertyFilePath entry in the initial system properties takes precedence; without one,
        // the installation path plus the relative configuration path is used.
        String locPath = initialSystemProps.getProperty("PropertyFilePath"); //$NON-NLS-1$
        if (locPath == null){
            locPath = getInstallationPath() + Constants.RELATIVE_MMCONFIG_FILE_PATH;
        }
        return locPath;
    }

    protected String getLogPropertyFilePath(){
        return getInstallationPath() + Constants.RELATIVE_LOG_FILE_PATH;
    }

    protected void revertKeystore() throws Exception{
        System.out.println("Reverting to default keystore"); //$NON-NLS-1$
        // System.out is saved here and restored after the target has run, which undoes any change
        // the target makes to it.
        PrintStream sysOut = System.out;
        RevertKeystoreTarget passwordSetupTool = new RevertKeystoreTarget();
        Properties passwordSetupProps = getRevertKeystoreProperties(getProperties());
        passwordSetupTool.run(passwordSetupProps);
        // The live properties get the same PasswordKeyStore value that getCreateKeystoreProperties
        // puts on its copy.
        getProperties().put("brabelia.security.password.PasswordKeyStore","c3B1dG5pazEz");
        System.setOut(sysOut);

        System.out.println("Done reverting to default keystore"); //$NON-NLS-1$

    }

    private Properties getRevertKeystoreProperties(Properties configProperties){
        // The target works on a clone, so the entries set below do not reach the tool's own
        // properties.
        Properties result = PropertiesUtils.clone(configProperties);

        result.setProperty("keystore.new.pass",RevertKeystoreTarget.DEFAULT_KEYSTORE_PASSWORD); //$NON-NLS-1$
        String installationDir = configProperties.getProperty("brabelia.installationDir"); //$NON-NLS-1$
        // The installation directory must be set, because Properties rejects a null value and
        // would throw NullPointerException here.
        result.setProperty("brabelia.installationDir",installationDir); //$NON-NLS-1$
        // Paths are built by plain concatenation, so the installation directory needs a trailing
        // separator, e.g. "/opt/mm/" gives "/opt/mm/lib/metamatrixpki.keystore".
        result.setProperty("keystore.old.file",installationDir+"lib/metamatrixpki.keystore"); //$NON-NLS-1$ //$NON-NLS-2$
        result.setProperty("keystore.new.file",installationDir+"lib/metamatrixpki.default.keystore"); //$NON-NLS-1$ //$NON-NLS-2$

        return result;
    }

    protected void createKeystore() throws Exception{
        System.out.println("Creating new keystore"); //$NON-NLS-1$
        PrintStream sysOut = System.out;
        CreateKeystoreTarget passwordSetupTool = new CreateKeystoreTarget();
        Properties passwordSetupProps = getCreateKeystoreProperties(getProperties());
        passwordSetupTool.run(passwordSetupProps);
        // Copies the new password into the old-password property, so later steps treat the new
        // password as the current one.
        getProperties().put(AbstractKeystoreTarget.OLD_PWD_PROPERTY_NAME, getProperties().getProperty(AbstractKeystoreTarget.NEW_PWD_PROP_NAME));
        System.setOut(sysOut);

        System.out.println("Done creating new keystore."); //$NON-NLS-1$
        System.out.println("You have updated the system to use a non-default keystore.  Note that any files exported with a different keystore will need to be converted using the 'convertpasswords' utility."); //$NON-NLS-1$
    }

    private Properties getCreateKeystoreProperties(Properties configProperties){
        Properties result = PropertiesUtils.clone(configProperties);

        result.setProperty("brabelia.security.password.PasswordKeyStore","c3B1dG5pazEz"); //$NON-NLS-1$ //$NON-NLS-2$
        String installationDir = configProperties.getProperty("brabelia.installationDir"); //$NON-NLS-1$
        result.setProperty("brabelia.installationDir",installationDir); //$NON-NLS-1$
        return result;
    }

    public static void main(String[] args){
        // Any other argument count prints the usage text and exits with status 0.
        if (args.length != 2){
            System.out.println("Invalid usage of Command Line System Setup tool.\ntypical usage: setupMM <system install path> <tool xml Configuration file path>");  //$NON-NLS-1$
            System.exit(0);
        }

        UIMMServerSetup ui = new UIMMServerSetup();
        ui.run(args[0], args[1]);
    }
}
