package com.brabelia.common.xa;

import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/**
 * The transaction manager of a VM: JTA demarcation, and the moving of transactions between VMs through
 * {@link TransactionContext}s.
 */
public interface MMTransactionManager extends TransactionManager {

    /** The transaction log directory, relative to the installation. */
    String RELATIVE_TXN_MGR_LOG_DIR_PATH = "log/txnlog"; //$NON-NLS-1$

    /** Make the transaction with the given ID current on the calling thread. */
    TransactionContext resumeTransaction(String txnID) throws XATransactionException;

    /** Begin a local sub-transaction within the context's transaction, joined by the resource. */
    TransactionContext startSubTransaction(TransactionContext context, XAResource res) throws XATransactionException;

    /** Detach the current transaction from the calling thread. */
    TransactionContext suspendTransaction(TransactionContext context) throws XATransactionException;

    /** Put the propagation of the current transaction into the context, for another VM. */
    TransactionContext exportTransaction(TransactionContext context) throws XATransactionException;

    /** Join the context's transaction in this VM with the resource. */
    TransactionContext importTransaction(TransactionContext context, XAResource res) throws XATransactionException;

    /** Add the result that an importing VM put into the context to the current transaction. */
    TransactionContext addTransactionResult(TransactionContext context) throws XATransactionException;

    /** Commit (success) or roll back the current sub-transaction. */
    TransactionContext terminateSubTransaction(TransactionContext context, boolean success) throws XATransactionException;

    void enlistResource(XAResource resource) throws XATransactionException;

    void delistResource(XAResource resource) throws XATransactionException;

    /** Register a resource that transactions of this VM use. */
    void registerResource(Object resource) throws XATransactionException;

    /** @return the log administrator of the underlying transaction manager, or null */
    Object getLogAdministrator() throws XATransactionException;
}
