package com.brabelia.metamodels.db.model.component;

import com.brabelia.common.comm.api.ClientConnection;
import com.brabelia.common.comm.api.Message;

/**
 * A queued request with the connection of its client (null for requests taken from the queue)
 * and its key.
 */
class ShredderRequestContainer {

    private final ClientConnection connection;
    private final Message requestMsg;
    private final ShredderRequestKey key;

    ShredderRequestContainer(ClientConnection connection, Message requestMsg, ShredderRequestKey key) {
        // Connection is null for requests taken from the queue.
        this.connection = connection;
        this.requestMsg = requestMsg;
        this.key = key;
    }

    ClientConnection getConnection() {
        return connection;
    }

    Message getRequestMsg() {
        return requestMsg;
    }

    ShredderRequestKey getShredderRequestKey() {
        return key;
    }

    /** @return the id under which the client request is answered: its transaction id */
    Object getObjectID() {
        // A new Long is made on each call, so compare these ids with equals, not ==.
        return new Long(key.getTransactionID());
    }
}
