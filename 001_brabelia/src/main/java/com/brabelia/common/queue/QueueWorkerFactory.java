package com.brabelia.common.queue;

/**
 * Creates the QueueWorker that each thread of a WorkerPool uses.
 */
public interface QueueWorkerFactory {

    /**
     * WorkerPool calls this on a thread that has no initialized worker yet; after a failed
     * initialize, the next unit on that thread calls it again.
     */
    QueueWorker createWorker();
}
