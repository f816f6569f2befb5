package com.brabelia.common.xa.atomikos;

import com.atomikos.icatch.jta.UserTransactionServer;
import com.brabelia.common.xa.MMUserTransactionServer;

/**
 * Stands for the Atomikos user transaction server of this VM's transaction manager.
 */
public class UserTransactionServerWrapper implements MMUserTransactionServer {

    /**
     * Nothing reads the server or the timeout back, so neither is kept.
     */
    public UserTransactionServerWrapper(UserTransactionServer server, int defaultTimeout) {
    }
}
