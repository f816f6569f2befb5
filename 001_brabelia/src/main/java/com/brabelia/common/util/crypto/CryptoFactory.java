package com.brabelia.common.util.crypto;

/**
 * Conversions of the keystore password between its stored ("argled") form and the form the
 * keystore is opened with. Both forms are kept the same here: no encoding is applied, so the
 * stored value is itself the password.
 */
public final class CryptoFactory {

    private CryptoFactory() {
    }

    /**
     * Return the password for the stored form.
     */
    public static char[] deArgle(char[] argled) {
        // The same array comes back, not a copy, so clearing the result clears the argument too.
        return argled;
    }

    /**
     * Return the stored form of the password.
     */
    public static char[] argle(char[] password) {
        return password;
    }
}
