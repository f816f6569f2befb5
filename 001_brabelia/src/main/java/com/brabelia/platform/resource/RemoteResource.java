package com.brabelia.platform.resource;

import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.exception.ApplicationException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * A server resource that clients talk to with messages: a request answered at once, or a message
 * whose results go back to the receiver that the client registered.
 */
public interface RemoteResource extends Remote {

    /** Registers the receiver of the messages sent back to the client that <code>clientIdentifier</code> names. */
    void setMessageReceiver(MessageReceiver receiver, Properties properties, Object clientIdentifier) throws RemoteException;

    /** @return the answer to the message */
    Message send(Message message, Object clientIdentifier) throws ApplicationException, RemoteException;

    /** Processes the message; its results go to the client's receiver under the topic <code>messageKey</code>. */
    void send(Message message, String messageKey, Object clientIdentifier) throws RemoteException;

    /** Forgets the receiver of the client. */
    void clientShutdown(Object clientIdentifier) throws RemoteException;
}
