package com.brabelia.common.comm.api;

import com.brabelia.common.comm.exception.CommunicationException;

/**
 * The server side of a client's connection: sends messages back to that client.
 */
public interface ClientConnection {

    /**
     * Sends the message to the client.
     * @param messageKey identifies the request that the message answers
     */
    void send(Message message, Object messageKey) throws CommunicationException;
}
