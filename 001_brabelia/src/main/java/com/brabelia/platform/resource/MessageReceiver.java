package com.brabelia.platform.resource;

import com.brabelia.common.comm.api.Message;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The client side of a {@link RemoteResource}: receives the messages sent back to it, by topic.
 */
public interface MessageReceiver extends Remote {

    /**
     * topic is the messageKey that the client passed to RemoteResource.send with the message.
     */
    void receive(String topic, Message message) throws RemoteException;
}
