package com.brabelia.common.comm;

/**
 * The registry of the server's socket listeners, handed to a service when it is initialized.
 */
public interface ServerListenerRegistry {
}
