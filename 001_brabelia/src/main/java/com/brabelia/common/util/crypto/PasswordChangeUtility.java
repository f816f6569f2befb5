package com.brabelia.common.util.crypto;

import javax.crypto.SecretKey;

/**
 * Moves encrypted passwords from an old keystore's key to a new keystore's key.
 */
public class PasswordChangeUtility {

    private SecretKey oldKey;
    private SecretKey newKey;

    /**
     * @param oldKeystore the old keystore, or null when there was none (only plain values then)
     */
    public PasswordChangeUtility(String oldKeystore, char[] oldPassword, String newKeystore, char[] newPassword) throws CryptoException {
        // Without an old keystore oldKey stays null, and oldDecrypt then throws on any {aes}
        // value.
        if (oldKeystore != null) {
            oldKey = CryptoUtil.loadKey(oldKeystore, oldPassword);
        }
        // The new keystore must already exist; createKeystore writes one.
        newKey = CryptoUtil.loadKey(newKeystore, newPassword);
    }

    /**
     * Decrypt with the old key; plain text is returned as is.
     */
    public char[] oldDecrypt(char[] value) throws CryptoException {
        return CryptoUtil.decrypt(oldKey, value);
    }

    /**
     * Encrypt with the new key.
     */
    public char[] newEncrypt(char[] value) throws CryptoException {
        return CryptoUtil.encrypt(newKey, value);
    }
}
