package com.brabelia.common.comm.api;

import com.brabelia.common.comm.exception.ApplicationException;

/**
 * Receives the messages that clients send over their connections.
 */
public interface ServerListener {

    /** Processes the message; the answer goes back over the connection under <code>messageKey</code>. */
    void receive(ClientConnection connection, Message message, String messageKey);

    /**
     * @return the answer to the message
     * @throws ApplicationException when the message cannot be processed
     */
    Message receive(ClientConnection connection, Message message) throws ApplicationException;
}
