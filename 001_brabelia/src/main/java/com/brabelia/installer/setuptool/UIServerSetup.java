/*
 * Setup tool that, unlike UIMMServerSetup, only updates the properties to use a keystore. It runs
 * LoadKeystoreTarget on a cloned copy of the properties, naming lib/metamatrixpki.keystore as the
 * old file and lib/metamatrixpki.new.keystore as the new one. After the target runs, the new
 * password is copied into the old-password property and System.out is restored.
 */
package com.brabelia.installer.setuptool;

import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.server.AbstractKeystoreTarget;
import com.brabelia.installer.server.LoadKeystoreTarget;

import java.io.PrintStream;
import java.util.Properties;

public class UIServerSetup extends UIBaseSetup {

    protected void createKeystore() throws Exception{
        System.out.println("Updating properties to use keystore"); //$NON-NLS-1$
        // Saved so that it can be restored after the target runs.
        PrintStream sysOut = System.out;
        LoadKeystoreTarget passwordSetupTool = new LoadKeystoreTarget();
        Properties passwordSetupProps = getCreateKeystoreProperties(getProperties());
        passwordSetupTool.run(passwordSetupProps);
        // From here on the new password counts as the current one for the rest of the run.
        getProperties().put(AbstractKeystoreTarget.OLD_PWD_PROPERTY_NAME, getProperties().getProperty(AbstractKeystoreTarget.NEW_PWD_PROP_NAME));
        System.setOut(sysOut);

        System.out.println("Done updating properties to use keystore"); //$NON-NLS-1$
    }

    private Properties getCreateKeystoreProperties(Properties configProperties){
        Properties result = PropertiesUtils.clone(configProperties);

        String installationDir = configProperties.getProperty("brabelia.installationDir"); //$NON-NLS-1$
        result.setProperty("brabelia.installationDir",installationDir); //$NON-NLS-1$
        // Plain concatenation, so the installation directory needs a trailing separator, e.g.
        // "/opt/mm/" gives "/opt/mm/lib/metamatrixpki.new.keystore"; unlike UIMMServerSetup, no
        // PasswordKeyStore entry is set here.
        result.setProperty("keystore.new.file",installationDir+"lib/metamatrixpki.new.keystore"); //$NON-NLS-1$ //$NON-NLS-2$
        result.setProperty("keystore.old.file",installationDir+"lib/metamatrixpki.keystore"); //$NON-NLS-1$ //$NON-NLS-2$
        return result;
    }

    public static void main(String[] args){
        // Exactly the installation path and the tool configuration file path are required;
        // otherwise the tool prints the usage text and exits with status 0.
        if (args.length != 2){
            System.out.println("Invalid usage of Command Line Setup tool.\ntypical usage in command file: java  com.brabelia.installer.setuptool.UIServerSetup <system install path> <tool xml Configuration file path>");  //$NON-NLS-1$
            System.exit(0);
        }

        UIServerSetup ui = new UIServerSetup();
        ui.run(args[0], args[1]);
    }
}
