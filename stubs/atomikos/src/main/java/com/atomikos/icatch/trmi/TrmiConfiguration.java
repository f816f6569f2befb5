/*
 * Stand-in for com.atomikos.icatch.trmi.TrmiConfiguration of the commercial Atomikos TRMI layer, which no
 * served Atomikos version holds: it gives the transaction service that UserTransactionServiceFactory started.
 */
package com.atomikos.icatch.trmi;

import com.atomikos.icatch.SysException;
import com.atomikos.icatch.config.UserTransactionService;

/**
 * The running TRMI transaction service of this VM.
 */
public final class TrmiConfiguration {

    private static UserTransactionService service;

    private TrmiConfiguration() {
    }

    static synchronized void setUserTransactionService(UserTransactionService uts) {
        service = uts;
    }

    /**
     * @return the service that the com.atomikos.icatch.service factory of this layer started
     * @throws SysException if none was started
     */
    public static synchronized UserTransactionService getUserTransactionService() throws SysException {
        if (service == null) {
            throw new SysException("No TRMI transaction service has been started in this VM"); //$NON-NLS-1$
        }
        return service;
    }
}
