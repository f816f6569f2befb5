package com.brabelia.platform.security.api;

import java.io.Serializable;

/**
 * What the session service knows of a session: its token, the application and product it serves,
 * the VDB it is logged on to, its state and the time of the last ping (at first, of its creation).
 */
public class BrabeLiaSessionInfo implements Serializable {

    public static final int STATE_ACTIVE = 1;

    /**
     * Must not be null: the session ID and the user name are both read through the token.
     */
    private final SessionToken sessionToken;
    private final String applicationName;
    private String productName;
    private final String vdbName;
    private final String vdbVersion;
    private long lastPingTime;
    /**
     * A new session starts active, and only setState changes that.
     */
    private int state = STATE_ACTIVE;
    private boolean subscriber;

    public BrabeLiaSessionInfo(SessionToken sessionToken, String applicationName, String productName, String vdbName,
                               String vdbVersion, long timeCreated) {
        this.sessionToken = sessionToken;
        this.applicationName = applicationName;
        this.productName = productName;
        this.vdbName = vdbName;
        this.vdbVersion = vdbVersion;
        // The creation time counts as the first ping, so getLastPingTime has a value before the
        // client ever pings.
        this.lastPingTime = timeCreated;
    }

    public SessionToken getSessionToken() {
        return sessionToken;
    }

    public BrabeLiaSessionID getSessionID() {
        return sessionToken.getSessionID();
    }

    public String getUserName() {
        return sessionToken.getUsername();
    }

    /** @return the product the session is bound to, null once it has been unbound */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        // Passing null unbinds the product from the session.
        this.productName = productName;
    }

    public String getVDBName() {
        return vdbName;
    }

    public String getVDBVersion() {
        return vdbVersion;
    }

    public long getLastPingTime() {
        return lastPingTime;
    }

    public void setLastPingTime(long lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubscriber(boolean subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * Product, VDB, state and subscriber flag are left out of the text form.
     */
    public String toString() {
        return "Session " + getSessionID() + " of " + getUserName() + " (" + applicationName + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
