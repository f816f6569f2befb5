package com.brabelia.metamodels.db.model.component.request;

import com.brabelia.common.comm.api.Message;

/**
 * The answer to a request that could not be processed: the request, the reason and its cause.
 */
public class RequestFailedMessageImpl implements Message {

    private final Message request;
    private final String message;
    private final Throwable cause;

    public RequestFailedMessageImpl(Message request, String message, Throwable cause) {
        this.request = request;
        this.message = message;
        this.cause = cause;
    }

    public String toString() {
        // With message "Failed" and request "req": "Failed (req: java.io.IOException)", or "Failed
        // (req)" without a cause.
        return message + " (" + request + (cause == null ? "" : ": " + cause) + ')'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
