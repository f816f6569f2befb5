package com.brabelia.common.net;

/**
 * Socket settings of the server's remote calls.
 */
public final class SocketHelper {

    /** The system property that turns on SSL for the calls from clients to secure services. */
    private static final String CLIENT_ENCRYPTION = "brabelia.client.encryption.enabled"; //$NON-NLS-1$

    private SocketHelper() {
    }

    /** @return whether the system property brabelia.client.encryption.enabled is "true" */
    public static boolean isClientEncryptionEnabled() {
        // Boolean.getBoolean is true only when the property's value equals "true" ignoring case;
        // an absent property or any other value gives false.
        return Boolean.getBoolean(CLIENT_ENCRYPTION);
    }
}
