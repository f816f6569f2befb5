package com.brabelia.installer.server.passwordmod;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.common.util.crypto.CryptoFactory;
import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.installer.log.LogWriter;

import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.SecretKey;

/**
 * Checks a keystore password against the keystore and the bootstrap properties encrypted with
 * its key.
 */
public class ConfigPasswordModifier {

    /**
     * Fails when the keystore does not open with the password, or when a <code>*PASSWORD</code>
     * value of the bootstrap file does not decrypt with its key.
     * @param argledPassword the password in its stored form
     */
    public void checkKeystore(String keystoreFile, String bootstrapFile, char[] argledPassword, LogWriter log) throws BrabeLiaException {
        // A wrong password fails here, before the bootstrap file is read.
        SecretKey key = CryptoUtil.loadKey(keystoreFile, CryptoFactory.deArgle(argledPassword));
        Properties props;
        try {
            props = PropertiesUtils.load(bootstrapFile);
        } catch (Exception e) {
            throw new BrabeLiaException(e, "Unable to read the bootstrap file " + bootstrapFile); //$NON-NLS-1$
        }
        for (Enumeration names = props.propertyNames(); names.hasMoreElements();) {
            String name = (String)names.nextElement();
            // The match is a case-insensitive suffix, so "db.password" and "Password" are both
            // checked.
            if (name.toUpperCase().endsWith("PASSWORD")) { //$NON-NLS-1$
                // The decrypted value is discarded; only whether it decrypts with this key
                // matters.
                CryptoUtil.decrypt(key, props.getProperty(name).toCharArray());
            }
        }
        log.logInfo("The keystore password of " + keystoreFile + " is valid."); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
