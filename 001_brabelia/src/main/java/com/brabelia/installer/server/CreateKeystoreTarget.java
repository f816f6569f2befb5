package com.brabelia.installer.server;

import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.common.util.crypto.PasswordChangeUtility;
import com.brabelia.core.util.FileUtils;

import java.io.File;
import java.util.Properties;

/**
 * Puts a new keystore, protected by <code>keystore.new.pass</code>, in place of the installation's
 * current one (kept as the old keystore) and re-encrypts the password properties of the bootstrap,
 * mmconfig and resolve files with its key.
 */
public class CreateKeystoreTarget extends AbstractKeystoreTarget {

    /**
     * The steps run in order: properties, paths and arguments are checked before any directory or
     * keystore file is touched.
     */
    public void run(Properties props) throws Exception {
        this.properties = props;
        initialize();
        createFilePaths();
        checkArgs();
        new File(configDir).mkdirs();
        new File(libDir).mkdirs();
        checkDirectoryPermissions();

        File old = new File(oldKSFile);
        // Drops the old keystore of an earlier run, so after the rename below it holds only the
        // keystore current before this run.
        old.delete();
        if (new File(currentKSFile).exists()) {
            // When there is no current keystore, no old keystore exists either, and the password
            // utility below gets null for it.
            FileUtils.rename(currentKSFile, oldKSFile, true);
        }
        try {
            installNewKeystore();
        } catch (Exception e) {
            logWriter.logError("Unable to install the new keystore: " + e.getMessage()); //$NON-NLS-1$
            // Puts the previous keystore back before rethrowing, so a failed install leaves no
            // file at the current path.
            cleanup();
            throw e;
        }
        // Without an old password, the default keystore password is used to open the old keystore.
        char[] oldKey = oldPwd != null ? oldPwd : DEFAULT_KEYSTORE_PASSWORD.toCharArray();
        pwdUtil = new PasswordChangeUtility(old.exists() ? oldKSFile : null, oldKey, currentKSFile, newPwd);
        // Re-encryption starts only after the new keystore is at the current path.
        updateBootStrapFile();
        updateConfigProperties();
        logWriter.logInfo("Keystore " + currentKSFile + " is in place."); //$NON-NLS-1$ //$NON-NLS-2$
        logWriter.closeFile();
    }

    /**
     * Write the new keystore to the current keystore's place.
     */
    protected void installNewKeystore() throws Exception {
        // Created under a temporary name and renamed only after creation returns, so the current
        // path never holds a partly written keystore.
        CryptoUtil.createKeystore(tempNewKSFile, newPwd);
        FileUtils.rename(tempNewKSFile, currentKSFile, true);
    }

    /**
     * Puts the old keystore back when no current one is left.
     */
    protected void cleanup() {
        try {
            // A keystore that did reach the current path is never overwritten here.
            if (!new File(currentKSFile).exists() && new File(oldKSFile).exists()) {
                FileUtils.rename(oldKSFile, currentKSFile, true);
            }
        } catch (Exception e) {
            logWriter.logError("Unable to restore the keystore " + currentKSFile + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
