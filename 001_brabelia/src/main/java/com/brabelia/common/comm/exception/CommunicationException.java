package com.brabelia.common.comm.exception;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * A message could not be delivered over a connection.
 */
public class CommunicationException extends BrabeLiaException {

    /**
     * In SocketListener this wraps the IOException of the failed write.
     */
    public CommunicationException(Throwable e, String message) {
        super(e, message);
    }
}
