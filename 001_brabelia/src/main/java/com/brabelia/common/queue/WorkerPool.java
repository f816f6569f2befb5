/*
 * Runs units of work on a fixed-size thread pool with an unbounded queue, so addWork never blocks
 * and units start in the order added. Each pool thread keeps its own QueueWorker in a
 * thread-local. The worker is made and initialized on the thread's first unit and cleaned up when
 * the thread ends. A pending counter, raised on add and lowered after processing or rejection,
 * backs hasWork and getStats.
 */
package com.brabelia.common.queue;

import com.brabelia.common.log.LogManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands units of work, in the order added, to up to maxThreads threads, each with its own
 * QueueWorker from the factory. A thread idle for threadTTL ms ends. A failing unit is logged and
 * the next one goes on.
 */
public class WorkerPool {

    private final String name;
    private final QueueWorkerFactory factory;
    private final ThreadPoolExecutor executor;
    /**
     * Holds the current pool thread's worker; set only in process and read again by endWorker on
     * the same thread.
     */
    private final ThreadLocal workers = new ThreadLocal();
    /**
     * Raised before execute so that hasWork never misses a unit in flight.
     */
    private final AtomicInteger pending = new AtomicInteger();
    private volatile long processed;

    public WorkerPool(String name, QueueWorkerFactory factory, int maxThreads, long threadTTL) {
        this.name = name;
        this.factory = factory;
        // Core and maximum size are equal, so extra units wait in the queue. The keep-alive is at
        // least 1 ms because core-thread time-out rejects a zero keep-alive.
        this.executor = new ThreadPoolExecutor(maxThreads, maxThreads, Math.max(threadTTL, 1), TimeUnit.MILLISECONDS,
                                               new LinkedBlockingQueue(), new ThreadFactory() {
            public Thread newThread(final Runnable r) {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            r.run();
                        } finally {
                            // Runs on the ending thread itself, so the thread-local still holds
                            // that thread's worker.
                            endWorker();
                        }
                    }
                }, WorkerPool.this.name);
                // Daemon threads do not keep the VM alive.
                t.setDaemon(true);
                return t;
            }
        });
        this.executor.allowCoreThreadTimeOut(true);
    }

    public void addWork(final Object work) throws QueueSuspendedException {
        pending.incrementAndGet();
        try {
            executor.execute(new Runnable() {
                public void run() {
                    process(work);
                }
            });
        } catch (RejectedExecutionException e) {
            // Undoes the increment above so that a rejected unit is not counted as pending.
            pending.decrementAndGet();
            throw new QueueSuspendedException("The worker pool " + name + " is shut down"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    private void process(Object work) {
        try {
            QueueWorker worker = (QueueWorker)workers.get();
            // If createWorker or initialize throws, nothing is stored, so the next unit on this
            // thread tries again with a new worker.
            if (worker == null) {
                worker = factory.createWorker();
                worker.initialize();
                workers.set(worker);
            }
            worker.process(work);
        } catch (Throwable e) {
            // Catching Throwable keeps the thread alive for the next unit.
            LogManager.logError(name, e, "Unable to process " + work); //$NON-NLS-1$
        } finally {
            // Counts every finished unit, failed ones included.
            processed++;
            pending.decrementAndGet();
        }
    }

    private void endWorker() {
        QueueWorker worker = (QueueWorker)workers.get();
        if (worker != null) {
            try {
                worker.cleanup();
            } catch (QueueWorkerException e) {
                LogManager.logError(name, e, "Unable to clean up a worker"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Whether units of work are waiting or running.
     */
    public boolean hasWork() {
        return pending.get() > 0;
    }

    /**
     * Stops accepting work; the work already added is still done.
     */
    public void shutdown() {
        executor.shutdown();
    }

    public boolean isStopped() {
        return executor.isShutdown();
    }

    public WorkerPoolStats getStats() {
        return new WorkerPoolStats(name, pending.get(), executor.getPoolSize(), processed);
    }
}
