package com.brabelia.common.queue;

import java.io.Serializable;

/**
 * A snapshot of a WorkerPool: its name, the units of work waiting or running, its threads and the
 * units processed so far.
 */
public class WorkerPoolStats implements Serializable {

    private final String name;
    /**
     * The pool's pending count: units waiting and units running.
     */
    private final int queued;
    private final int threads;
    /**
     * Includes units whose processing failed and was logged.
     */
    private final long processed;

    public WorkerPoolStats(String name, int queued, int threads, long processed) {
        this.name = name;
        this.queued = queued;
        this.threads = threads;
        this.processed = processed;
    }

    public String toString() {
        return name + ": queued=" + queued + " threads=" + threads + " processed=" + processed; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
