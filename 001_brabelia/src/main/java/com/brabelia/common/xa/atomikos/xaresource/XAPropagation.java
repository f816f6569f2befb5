package com.brabelia.common.xa.atomikos.xaresource;

import com.atomikos.icatch.CompositeTransaction;
import com.atomikos.icatch.Propagation;

import java.util.Stack;

/**
 * The propagation by which an XA branch is imported into Atomikos: the branch is its only ancestor.
 */
public class XAPropagation implements Propagation {

    private final CompositeTransaction transaction;
    private final long timeout;

    /**
     * @param timeout in milliseconds
     */
    public XAPropagation(CompositeTransaction transaction, long timeout) {
        this.transaction = transaction;
        this.timeout = timeout;
    }

    public Stack getLineage() {
        // Lineage and seriality come from the branch's transaction; only the timeout belongs to
        // this object.
        return this.transaction.getLineage();
    }

    public boolean isSerial() {
        return this.transaction.isSerial();
    }

    public long getTimeOut() {
        // Milliseconds, as passed to the constructor.
        return this.timeout;
    }
}
