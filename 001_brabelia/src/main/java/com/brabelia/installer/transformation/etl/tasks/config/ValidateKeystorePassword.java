/*
 * Checks the new keystore password supplied as `keystore.new.pass` against the keystore and
 * bootstrap files in the installation's lib directory. The password is passed through
 * `CryptoFactory.argle` before `ConfigPasswordModifier.checkKeystore` receives it. With
 * `brabelia.installationDir` set to "/opt/x" on a Unix system, the bootstrap file is
 * "/opt/x/lib/brabelia.properties". `process` is final, so subclasses cannot replace this check.
 */
package com.brabelia.installer.transformation.etl.tasks.config;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.util.crypto.CryptoFactory;
import com.brabelia.installer.server.passwordmod.ConfigPasswordModifier;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.io.File;
import java.util.Properties;

public class ValidateKeystorePassword extends BasicTask {

    /**
     * Execute
     * @see com.brabelia.installer.transformation.api.Task#process()
     * @throws BrabeLiaException
     */
    protected final void process() throws BrabeLiaException {
        // Copying into a fresh `Properties` keeps the task's own properties untouched.
        Properties props = new Properties();
        props.putAll(getProperties());
        String newPassword = props.getProperty("keystore.new.pass"); //$NON-NLS-1$
        char[] newPasswordArgled = CryptoFactory.argle(newPassword.toCharArray());
        // The key file and bootstrap file are both looked up in the lib directory under
        // brabelia.installationDir.
        String libDir = props.getProperty("brabelia.installationDir") + File.separator + "lib"; //$NON-NLS-1$ //$NON-NLS-2$
        String ksFileName = libDir + File.separator + "metamatrixpki.keystore"; //$NON-NLS-1$
        String bootstrapFile = libDir + File.separator + "brabelia.properties"; //$NON-NLS-1$
        ConfigPasswordModifier modifier = new ConfigPasswordModifier();
        modifier.checkKeystore(ksFileName, bootstrapFile, newPasswordArgled, getLogWriter());
    }
}
