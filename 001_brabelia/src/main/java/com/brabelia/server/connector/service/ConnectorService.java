package com.brabelia.server.connector.service;

import com.brabelia.api.exception.BrabeLiaComponentException;
import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.exception.ApplicationException;
import com.brabelia.dqp.internal.datamgr.ConnectorID;
import com.brabelia.platform.PlatformPlugin;
import com.brabelia.platform.resource.MessageReceiver;
import com.brabelia.platform.service.api.CacheAdmin;
import com.brabelia.platform.service.controller.AbstractService;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The service that hosts a connector binding, named by the property "ConnectorID" (by default the
 * service ID). Clients register a {@link MessageReceiver}; the messages sent for a client reach
 * its receiver, and the last message of each topic is kept in the cache {@link #RESULT_CACHE}.
 */
public class ConnectorService extends AbstractService implements ConnectorServiceInterface, CacheAdmin {

    public static final String CONNECTOR_ID = "ConnectorID"; //$NON-NLS-1$
    public static final String RESULT_CACHE = "ResultCache"; //$NON-NLS-1$

    private ConnectorID connectorID;
    /** Client identifier to receiver. */
    private final Map receivers = new HashMap();
    /** Topic to the last message sent on it. */
    private final Map results = new LinkedHashMap();

    protected void initService(Properties props) {
        // Without the property the connector ID is the service ID as text.
        connectorID = new ConnectorID(props.getProperty(CONNECTOR_ID, String.valueOf(getID())));
    }

    /**
     * Receivers and kept results are both dropped; a client must register again before anything
     * reaches it.
     */
    protected synchronized void closeService() {
        receivers.clear();
        results.clear();
    }

    protected void waitForServiceToClear() {
    }

    protected void killService() {
        closeService();
    }

    public ConnectorID getConnectorID() {
        return connectorID;
    }

    public synchronized void setMessageReceiver(MessageReceiver receiver, Properties properties, Object clientIdentifier) {
        // One receiver per client: a second registration replaces the first.
        receivers.put(clientIdentifier, receiver);
    }

    public synchronized void clientShutdown(Object clientIdentifier) {
        receivers.remove(clientIdentifier);
    }

    /**
     * Passes the message to the client's receiver under the topic of the connector ID.
     * @return the message, once delivered
     * @throws ApplicationException when the client has no receiver or the receiver fails
     */
    public Message send(Message message, Object clientIdentifier) throws ApplicationException {
        try {
            // This form always uses the connector ID as topic. Results are kept per topic, not per
            // client, so any client's send replaces it.
            deliver(message, connectorID.toString(), clientIdentifier);
        } catch (RemoteException e) {
            throw new ApplicationException(e, e.getMessage());
        }
        return message;
    }

    public void send(Message message, String messageKey, Object clientIdentifier) throws RemoteException {
        deliver(message, messageKey, clientIdentifier);
    }

    private void deliver(Message message, String topic, Object clientIdentifier) throws RemoteException {
        MessageReceiver receiver;
        // Lookup and result are updated under the lock; receive runs outside it, so a slow
        // receiver does not hold up other clients or the cache calls.
        synchronized (this) {
            receiver = (MessageReceiver)receivers.get(clientIdentifier);
            // The message is kept even when the client has no receiver and the send then fails. A
            // topic sent again keeps its first place in order but holds the newest message.
            results.put(topic, message);
        }
        if (receiver == null) {
            throw new RemoteException(PlatformPlugin.Util.getString("ConnectorService.no_receiver", clientIdentifier)); //$NON-NLS-1$
        }
        receiver.receive(topic, message);
    }

    /** @return {@link #RESULT_CACHE} to the number of topics in it */
    public synchronized Map getCaches() {
        // A new map on each call, holding the count at that moment.
        Map caches = new HashMap();
        caches.put(RESULT_CACHE, Integer.valueOf(results.size()));
        return caches;
    }

    public synchronized void clearCache(String name, Properties properties) throws BrabeLiaComponentException {
        // Only RESULT_CACHE can be cleared; any other name, null too, throws. Receivers stay
        // registered.
        if (!RESULT_CACHE.equals(name)) {
            throw new BrabeLiaComponentException(PlatformPlugin.Util.getString("ConnectorService.no_cache", name)); //$NON-NLS-1$
        }
        results.clear();
    }
}
