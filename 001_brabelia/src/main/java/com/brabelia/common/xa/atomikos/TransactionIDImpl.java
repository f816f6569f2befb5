package com.brabelia.common.xa.atomikos;

import com.brabelia.common.xa.TransactionID;

/**
 * The Atomikos transaction ID (tid) of a top-level transaction.
 */
public class TransactionIDImpl implements TransactionID {

    private final String id;

    public TransactionIDImpl(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }

    public String toString() {
        // The bare ID, so a context's toString shows the tid unwrapped.
        return this.id;
    }
}
