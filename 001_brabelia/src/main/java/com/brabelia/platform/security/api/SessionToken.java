package com.brabelia.platform.security.api;

import java.io.Serializable;

/**
 * The proof of a session that a client hands to the services with each call: the session ID and
 * the user of the session.
 */
public class SessionToken implements Serializable {

    /**
     * Must not be null. Tokens are equal whenever their session numbers are, whatever the user,
     * because BrabeLiaSessionID ignores the user.
     */
    private final BrabeLiaSessionID sessionID;

    public SessionToken(BrabeLiaSessionID sessionID) {
        this.sessionID = sessionID;
    }

    public BrabeLiaSessionID getSessionID() {
        return sessionID;
    }

    public String getUsername() {
        return sessionID.getUserName();
    }

    public boolean equals(Object obj) {
        return obj instanceof SessionToken && sessionID.equals(((SessionToken)obj).sessionID);
    }

    public int hashCode() {
        return sessionID.hashCode();
    }

    public String toString() {
        // The output looks like "SessionToken[42,ann]": the session number, then the user.
        return "SessionToken[" + sessionID + "," + getUsername() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
