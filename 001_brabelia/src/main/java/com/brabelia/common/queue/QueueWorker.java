package com.brabelia.common.queue;

/**
 * Processes the units of work of a WorkerPool on one of its threads: initialize runs before the
 * thread's first unit, cleanup when the thread ends.
 */
public abstract class QueueWorker {

    public abstract void initialize() throws QueueWorkerException;

    /**
     * WorkerPool calls this only from the one thread that owns this worker.
     */
    public abstract void process(Object work) throws QueueWorkerException;

    /**
     * WorkerPool calls this only for a worker whose initialize succeeded.
     */
    public abstract void cleanup() throws QueueWorkerException;
}
