package com.brabelia.common.queue;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * Thrown when work is added to a WorkerPool that no longer accepts work.
 */
public class QueueSuspendedException extends BrabeLiaException {

    /**
     * Thrown by WorkerPool.addWork once its executor rejects the unit.
     */
    public QueueSuspendedException(String message) {
        super(message);
    }
}
