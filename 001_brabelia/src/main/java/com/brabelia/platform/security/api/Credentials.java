package com.brabelia.platform.security.api;

import java.io.Serializable;

/**
 * The secret (a password) with which a user proves who he is.
 */
public class Credentials implements Serializable {

    private final char[] credentials;

    public Credentials(char[] credentials) {
        // Both the constructor and the getter copy the array, so wiping the caller's array never
        // changes the stored secret, and the reverse also holds. A null array throws
        // NullPointerException.
        this.credentials = credentials.clone();
    }

    public char[] getCredentialsAsCharArray() {
        return credentials.clone();
    }
}
