package com.brabelia.common.xa;

import java.io.Serializable;

/**
 * A transaction as it travels between VMs: its ID, and the result of the work done for it elsewhere.
 */
public interface TransactionContext extends Serializable {

    /**
     * In TransactionContextImpl this is true exactly when getTransactionResult is non-null.
     */
    boolean hasResult();

    TransactionResult getTransactionResult();
}
