package com.brabelia.metabase.repository.internal.message;

/**
 * A request to the repository: its XML (a <code>repositoryRequest</code>, see
 * {@link MessageFactory#createRequest}) and the contents of the file it carries.
 */
public class RequestMessage extends AbstractMessage {

    /** 2 submitted, 3 processing, 4 completed, 5 failed. */
    private int status;

    /**
     * Takes any int; nothing here checks it against the values listed above.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
