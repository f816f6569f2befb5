package com.brabelia.core.util;

import java.io.PrintStream;

/**
 * Measures repeated intervals between start() and stop() and keeps their count, total, minimum and
 * maximum.
 */
public class Stopwatch {

    private long started = -1;
    private long count;
    private long total;
    /**
     * Starts at the largest value so that the first interval sets it.
     */
    private long min = Long.MAX_VALUE;
    private long max;

    public void start() {
        // Calling start again while an interval runs restarts it.
        started = System.currentTimeMillis();
    }

    /** Ends the interval begun by start(); without a running interval it does nothing. */
    public void stop() {
        if (started < 0) {
            return;
        }
        long elapsed = System.currentTimeMillis() - started;
        started = -1;
        count++;
        total += elapsed;
        min = Math.min(min, elapsed);
        max = Math.max(max, elapsed);
    }

    public void reset() {
        started = -1;
        count = total = max = 0;
        min = Long.MAX_VALUE;
    }

    public void printStatistics(PrintStream stream) {
        // Without intervals, average and min print 0; the average is integer division, so a total
        // of 10 over 3 intervals gives 3.
        stream.println("  Intervals: " + count + "  Total (ms): " + total //$NON-NLS-1$ //$NON-NLS-2$
                       + "  Average (ms): " + (count == 0 ? 0 : total / count) //$NON-NLS-1$
                       + "  Min (ms): " + (count == 0 ? 0 : min) + "  Max (ms): " + max); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
