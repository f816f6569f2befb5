package com.brabelia.common.queue;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown by a QueueWorker that fails to set up, process a unit of work or clean up.
 */
public class QueueWorkerException extends BrabeLiaException {

    public QueueWorkerException(Throwable e, String message) {
        super(e, message);
    }

    /**
     * Like the two-argument form, with a code passed on to BrabeLiaException as well.
     */
    public QueueWorkerException(Throwable e, String code, String message) {
        super(e, code, message);
    }
}
