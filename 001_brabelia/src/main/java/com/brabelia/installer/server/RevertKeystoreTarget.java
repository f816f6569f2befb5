package com.brabelia.installer.server;

import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.core.util.FileUtils;

import java.io.File;

/**
 * Puts the default keystore (<code>keystore.new.file</code>, else lib/metamatrixpki.default.keystore,
 * created with <code>keystore.new.pass</code> when missing) in place of the current one and
 * re-encrypts the password properties with its key.
 */
public class RevertKeystoreTarget extends CreateKeystoreTarget {

    protected void installNewKeystore() throws Exception {
        String file = properties.getProperty(LoadKeystoreTarget.NEW_KS_FILE_PROP_NAME, defaultKSFile);
        if (!new File(file).exists()) {
            // An existing file is copied as it is, so it must already open with the new password
            // that the properties are re-encrypted with.
            CryptoUtil.createKeystore(file, newPwd);
        }
        FileUtils.copy(file, currentKSFile);
    }
}
