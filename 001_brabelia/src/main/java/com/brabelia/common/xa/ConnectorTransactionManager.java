package com.brabelia.common.xa;

import javax.transaction.xa.XAResource;

/**
 * The part of the transaction manager that connectors use: resuming a transaction by the resource that
 * joined it.
 */
public interface ConnectorTransactionManager {

    /**
     * Make the transaction of the context, or the sub-transaction that the resource joined, current
     * on the calling thread.
     */
    TransactionContext resumeTransaction(TransactionContext context, XAResource res) throws XATransactionException;
}
