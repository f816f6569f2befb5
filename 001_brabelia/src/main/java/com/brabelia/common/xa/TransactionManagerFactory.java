package com.brabelia.common.xa;

import com.brabelia.common.xa.atomikos.MMTransactionManagerImpl;

/**
 * Gives the transaction manager of this VM.
 */
public class TransactionManagerFactory {

    private TransactionManagerFactory() {
    }

    /**
     * @param vmName the name of this VM; it takes effect on the first call only
     */
    public static MMTransactionManager getTransactionManager(String vmName) throws XATransactionException {
        // Always the Atomikos-backed implementation; this factory offers no other.
        return MMTransactionManagerImpl.getInstance(vmName);
    }
}
