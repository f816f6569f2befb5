package com.brabelia.installer.server;

import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.core.util.FileUtils;

/**
 * Puts the keystore named by <code>keystore.new.file</code>, which must open with
 * <code>keystore.new.pass</code>, in place of the current one and re-encrypts the password
 * properties with its key.
 */
public class LoadKeystoreTarget extends CreateKeystoreTarget {

    public static final String NEW_KS_FILE_PROP_NAME = "keystore.new.file"; //$NON-NLS-1$

    protected void installNewKeystore() throws Exception {
        String file = properties.getProperty(NEW_KS_FILE_PROP_NAME);
        // Opening the file with the new password first makes a wrong file or password fail before
        // the current keystore is replaced.
        CryptoUtil.loadKey(file, newPwd);
        FileUtils.copy(file, currentKSFile);
    }
}
