package com.brabelia.common.comm;

/**
 * A service that serves messages of the server's socket listener: the server start hands it the
 * {@link ServerListenerRegistry} once the service is initialized.
 */
public interface ServerListenerRegistrant {

    /**
     * The registry passed in also gives the host and port that clients connect to.
     */
    void setServerListenerRegistry(ServerListenerRegistry listenerRegistry);
}
