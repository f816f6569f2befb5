package com.brabelia.common.comm.platform;

import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.api.MessageHolder;
import com.brabelia.common.comm.exception.ApplicationException;
import com.brabelia.common.comm.platform.server.MessageServiceAgent;
import com.brabelia.platform.resource.MessageReceiver;
import com.brabelia.platform.resource.RemoteResource;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A {@link RemoteResource} served by a {@link MessageServiceAgent}: a message is answered at once,
 * or its answer goes to the receiver that the client registered.
 */
public class RemoteResourceImpl implements RemoteResource {

    private final MessageServiceAgent agent;
    /** Client identifier to its {@link MessageReceiver}. */
    private final Map receivers = new HashMap();

    public RemoteResourceImpl(MessageServiceAgent agent) {
        this.agent = agent;
    }

    /**
     * A later receiver for the same client replaces the earlier one. The properties are not used.
     */
    public synchronized void setMessageReceiver(MessageReceiver receiver, Properties properties, Object clientIdentifier) {
        receivers.put(clientIdentifier, receiver);
    }

    public Message send(Message message, Object clientIdentifier) throws ApplicationException {
        // Answered at once; the client identifier plays no part, and no receiver is needed.
        return agent.process(message);
    }

    /**
     * Delivers the answer to the client's receiver under the topic <code>messageKey</code>; a failed
     * call is delivered as a MessageHolder holding the ApplicationException.
     * @throws RemoteException when the client has no receiver or the receiver fails
     */
    public void send(Message message, String messageKey, Object clientIdentifier) throws RemoteException {
        MessageReceiver receiver;
        // Only the lookup is under the lock, so a slow agent or receiver does not block other
        // clients.
        synchronized (this) {
            receiver = (MessageReceiver)receivers.get(clientIdentifier);
        }
        if (receiver == null) {
            throw new RemoteException(CommPlatformPlugin.Util.getString("RemoteResourceImpl.No_receiver", clientIdentifier)); //$NON-NLS-1$
        }
        Message answer;
        try {
            answer = agent.process(message);
        } catch (ApplicationException e) {
            MessageHolder failure = new MessageHolder();
            failure.contents = e;
            answer = failure;
        }
        receiver.receive(messageKey, answer);
    }

    /**
     * Removing a client that is not known does nothing.
     */
    public synchronized void clientShutdown(Object clientIdentifier) {
        receivers.remove(clientIdentifier);
    }
}
