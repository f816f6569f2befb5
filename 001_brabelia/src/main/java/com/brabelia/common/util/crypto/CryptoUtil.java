package com.brabelia.common.util.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts and decrypts password values with an AES key held in a JDK keystore (JCEKS, alias
 * <code>passwordkey</code>). An encrypted value reads <code>{aes}</code> followed by the Base64 of
 * the IV and the cipher text; a value without that prefix is plain text and is decrypted as is.
 */
public final class CryptoUtil {

    private static final String KEYSTORE_TYPE = "JCEKS"; //$NON-NLS-1$
    private static final String ALIAS = "passwordkey"; //$NON-NLS-1$
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding"; //$NON-NLS-1$
    private static final String PREFIX = "{aes}"; //$NON-NLS-1$

    /**
     * Shared by all callers; init sets it and convert reads it, both under the class lock.
     */
    private static SecretKey key;

    private CryptoUtil() {
    }

    /**
     * Use the key of the given keystore from now on.
     */
    public static synchronized void init(String keystoreFile, char[] password) throws CryptoException {
        key = loadKey(keystoreFile, password);
    }

    /**
     * Write a new keystore holding a new AES key, protected by the password.
     */
    public static void createKeystore(String keystoreFile, char[] password) throws CryptoException {
        try {
            KeyGenerator gen = KeyGenerator.getInstance("AES"); //$NON-NLS-1$
            gen.init(128);
            KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
            // Loading from null creates an empty keystore, and a KeyStore must be loaded before
            // setEntry.
            ks.load(null, password);
            ks.setEntry(ALIAS, new KeyStore.SecretKeyEntry(gen.generateKey()), new KeyStore.PasswordProtection(password));
            // Creates missing parent directories so the output stream can open a path in a new
            // directory.
            new File(keystoreFile).getAbsoluteFile().getParentFile().mkdirs();
            OutputStream out = null;
            try {
                out = new FileOutputStream(keystoreFile);
                ks.store(out, password);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            throw new CryptoException(e, "Unable to create keystore " + keystoreFile); //$NON-NLS-1$
        }
    }

    /**
     * Return the AES key of the given keystore.
     */
    public static SecretKey loadKey(String keystoreFile, char[] password) throws CryptoException {
        try {
            InputStream in = new FileInputStream(keystoreFile);
            try {
                KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
                ks.load(in, password);
                // KeyStore.getKey gives null for an absent alias, so a keystore without
                // passwordkey yields a null key rather than an error.
                return (SecretKey)ks.getKey(ALIAS, password);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new CryptoException(e, "Unable to read keystore " + keystoreFile + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Return the value encrypted with the given key.
     */
    public static char[] encrypt(SecretKey secretKey, char[] value) throws CryptoException {
        try {
            byte[] iv = new byte[16];
            // A fresh 16-byte IV (the AES block size) per call, so the same value encrypted twice
            // gives different text.
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            c.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] enc = c.doFinal(new String(value).getBytes(StandardCharsets.UTF_8));
            // The layout is IV then cipher text. A 5-byte value pads to 16 bytes, so 32 bytes in
            // all: 44 Base64 characters, 49 with the prefix.
            byte[] all = Arrays.copyOf(iv, iv.length + enc.length);
            System.arraycopy(enc, 0, all, iv.length, enc.length);
            return (PREFIX + Base64.getEncoder().encodeToString(all)).toCharArray();
        } catch (Exception e) {
            throw new CryptoException(e, "Unable to encrypt the value"); //$NON-NLS-1$
        }
    }

    /**
     * Return the value decrypted with the given key; plain text is returned as is.
     */
    public static char[] decrypt(SecretKey secretKey, char[] value) throws CryptoException {
        String s = new String(value);
        // Plain text, including an empty value, comes back as the same array.
        if (!s.startsWith(PREFIX)) {
            return value;
        }
        // Checked after the prefix so that plain values decrypt even before any key is loaded.
        if (secretKey == null) {
            throw new CryptoException("No key to decrypt the value with"); //$NON-NLS-1$
        }
        try {
            byte[] all = Base64.getDecoder().decode(s.substring(PREFIX.length()));
            Cipher c = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV; bad Base64 or a value too short ends in
            // CryptoException.
            c.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8).toCharArray();
        } catch (Exception e) {
            throw new CryptoException(e, "Unable to decrypt the value"); //$NON-NLS-1$
        }
    }

    /**
     * Return a copy of the properties with the values of the names ending with the suffix
     * (case ignored) encrypted with the key set by init.
     */
    public static Properties propertyEncryptEndsWith(String suffix, Properties props) throws CryptoException {
        return convert(suffix, props, true);
    }

    /**
     * Return a copy of the properties with the values of the names ending with the suffix
     * (case ignored) decrypted with the key set by init; plain values need no key.
     */
    public static Properties propertyDecryptEndsWith(String suffix, Properties props) throws CryptoException {
        return convert(suffix, props, false);
    }

    private static synchronized Properties convert(String suffix, Properties props, boolean encrypt) throws CryptoException {
        // Decrypting needs no key up front; decrypt itself throws only on an {aes} value.
        if (key == null && encrypt) {
            throw new CryptoException("CryptoUtil has not been initialized with a keystore"); //$NON-NLS-1$
        }
        Properties result = new Properties();
        // propertyNames also lists the defaults, so the result holds them as ordinary properties.
        for (Enumeration names = props.propertyNames(); names.hasMoreElements();) {
            String name = (String)names.nextElement();
            String value = props.getProperty(name);
            // Empty values are left alone. The suffix matches in any case, e.g. "password" matches
            // "db.Password".
            if (value.length() > 0 && name.toUpperCase().endsWith(suffix.toUpperCase())) {
                // Decrypting first keeps an already encrypted value from being encrypted a second
                // time.
                char[] v = encrypt ? encrypt(key, decrypt(key, value.toCharArray())) : decrypt(key, value.toCharArray());
                value = new String(v);
            }
            result.setProperty(name, value);
        }
        return result;
    }
}
