package com.brabelia.common.xa;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The transaction manager as an XA resource manager, for transactions that an outside coordinator
 * controls by their Xids.
 */
public interface XAServer {

    /**
     * These methods match XAResource's in name and signature.
     */
    int getTransactionTimeout() throws XAException;

    void start(Xid xid, int flags) throws XAException;

    void end(Xid xid, int flags) throws XAException;

    int prepare(Xid xid) throws XAException;

    void commit(Xid xid, boolean onePhase) throws XAException;

    void rollback(Xid xid) throws XAException;

    Xid[] recover(int flag) throws XAException;

    void forget(Xid xid) throws XAException;

    /**
     * Make the branch current on the calling thread.
     * @return the context of the branch
     */
    TransactionContext resume(Xid xid) throws XAException;
}
