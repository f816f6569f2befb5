package com.brabelia.metamodels.db.model.component.request;

import com.brabelia.common.comm.api.Message;

import org.eclipse.core.runtime.Status;

/**
 * Told of each status event of a request: the state changes and the statuses added to it.
 */
public interface StatusListener {

    /**
     * Status is the event; message is the request it concerns.
     */
    void requestProcessingEvent(Status status, Message message);
}
