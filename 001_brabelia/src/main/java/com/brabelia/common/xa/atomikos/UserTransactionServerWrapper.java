package com.brabelia.common.xa.atomikos;

import com.atomikos.icatch.jta.UserTransactionServer;
import com.brabelia.common.xa.MMUserTransactionServer;

/**
 * The Atomikos user transaction server of this VM's transaction manager, with the manager's default
 * transaction timeout in seconds.
 */
public class UserTransactionServerWrapper implements MMUserTransactionServer {

    private final UserTransactionServer server;
    private final int defaultTimeout;

    public UserTransactionServerWrapper(UserTransactionServer server, int defaultTimeout) {
        this.server = server;
        this.defaultTimeout = defaultTimeout;
    }

    public String toString() {
        return "UserTransactionServer[" + this.server + ", timeout=" + this.defaultTimeout + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
