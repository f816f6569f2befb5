package com.brabelia.metamodels.db.model.service;

import com.brabelia.common.comm.api.ClientConnection;
import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.exception.CommunicationException;
import com.brabelia.common.messaging.VMMessageBus;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.MetabaseRepositoryShredderComponent;
import com.brabelia.metamodels.db.model.component.MetabaseRepositoryShredderConfigSource;
import com.brabelia.metamodels.db.model.pool.ConnectionPoolImpl;
import com.brabelia.metamodels.db.platform.api.IndexingServiceInterface;
import com.brabelia.platform.resource.MessageReceiver;
import com.brabelia.platform.service.controller.AbstractService;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

/**
 * The indexing service: hands the model requests sent to it to a
 * {@link MetabaseRepositoryShredderComponent}, which shreds them into the model store reached
 * through the service's connection pool properties; each completed request goes back to the
 * receiver of its sender, under the topic that the sender gave.
 */
public class IndexingService extends AbstractService implements IndexingServiceInterface {

    /** Repository paths of models that are never requeued for the model store. */
    public static final Collection MMR_IGNORED_MODELS = new HashSet();

    /** The last indexing service initialized in this VM. */
    private static IndexingService localService;

    private MetabaseRepositoryShredderComponent component;
    /**
     * Message receivers by client identifier; a later call for the same client replaces its
     * receiver. Every access locks this, as HashMap is not thread-safe.
     */
    private final Map receivers = new HashMap();

    public static IndexingService getLocalService() {
        return localService;
    }

    /**
     * Initializes the service outside a server, with the given properties.
     */
    public void initForTest(Properties props) throws Exception {
        initService(props);
        changeState(STATE_OPEN);
    }

    protected void initService(Properties props) throws Exception {
        component = new MetabaseRepositoryShredderComponent(new MetabaseRepositoryShredderConfigSource(props), new ConnectionPoolImpl(props),
                                                            new VMMessageBus());
        component.initialize(props);
        // Set only after initialize succeeds, so a failed start leaves the previous service in
        // place.
        localService = this;
    }

    protected void closeService() throws Exception {
        // Queued work is drained before the stop, so requests already accepted finish.
        waitTillFinishedProcessing();
        component.stop();
    }

    protected void waitForServiceToClear() throws Exception {
        waitTillFinishedProcessing();
    }

    protected void killService() {
        try {
            // Stops without waiting; a failure is logged, not thrown, so the kill always returns.
            component.stop();
        } catch (Exception e) {
            DBModelPlugin.Util.log(e);
        }
    }

    /**
     * Blocks until the component has no queued or running work.
     */
    public void waitTillFinishedProcessing() throws InterruptedException {
        while (component.hasWork()) {
            // Polls every 100 ms with no timeout, so work that never ends blocks the caller.
            Thread.sleep(100);
        }
    }

    public synchronized void setMessageReceiver(MessageReceiver receiver, Properties properties, Object clientIdentifier) {
        receivers.put(clientIdentifier, receiver);
    }

    public void clientShutdown(Object clientIdentifier) {
        synchronized (this) {
            receivers.remove(clientIdentifier);
        }
    }

    /**
     * Requests are only processed asynchronously; the answer is null.
     */
    public Message send(Message message, Object clientIdentifier) {
        return component.receive(null, message);
    }

    public void send(Message message, final String messageKey, Object clientIdentifier) {
        final MessageReceiver receiver;
        synchronized (this) {
            // Only the lookup holds the lock; the receiver is called outside it.
            receiver = (MessageReceiver)receivers.get(clientIdentifier);
        }
        // A client with no registered receiver hands the component a null connection.
        ClientConnection connection = receiver == null ? null : new ClientConnection() {
            public void send(Message answer, Object requestKey) throws CommunicationException {
                try {
                    receiver.receive(messageKey, answer);
                } catch (Exception e) {
                    // Any failure of the receiver reaches the component as a
                    // CommunicationException with the same message.
                    throw new CommunicationException(e, e.getMessage());
                }
            }
        };
        component.receive(connection, message, messageKey);
    }
}
