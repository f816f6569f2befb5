package com.brabelia.common.thread;

/**
 * Lets other threads run after every <code>interval</code> calls to yield, so that long loops of
 * work do not hold the processor.
 */
public class YieldController {

    private final int interval;
    private int calls;

    public YieldController(int interval) {
        this.interval = interval;
    }

    public synchronized void yield() {
        // With interval 3, the 3rd, 6th and 9th calls yield; an interval of 1 or less yields on
        // every call.
        if (++calls >= interval) {
            calls = 0;
            Thread.yield();
        }
    }
}
