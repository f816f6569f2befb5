package com.brabelia.platform.security.api.service;

import com.brabelia.api.exception.security.BrabeLiaSecurityException;
import com.brabelia.platform.security.api.BrabeLiaPrincipal;
import com.brabelia.platform.security.api.BrabeLiaSessionID;
import com.brabelia.platform.security.api.BrabeLiaSessionInfo;
import com.brabelia.platform.security.api.Credentials;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The session service: opens a session for a user that the membership service authenticates, and
 * keeps, validates and ends the sessions. A session that is not pinged within the session timeout
 * expires. Calls with an unknown session ID fail with an InvalidSessionException.
 */
public interface SessionServiceInterface extends ServiceInterface {

    /** Property: seconds after the last ping at which a session expires; 0 or absent, never. */
    String SESSION_TIMEOUT = "brabelia.session.timeout"; //$NON-NLS-1$
    /** Property: the host name clients use to reach the server. */
    String HOST = "brabelia.host.physical.address"; //$NON-NLS-1$
    /** Property: the port clients use to reach the server. */
    String PORT = "brabelia.server.port"; //$NON-NLS-1$

    /**
     * @param vdbNameAndVersion the name and the version of the VDB the session logs on to, or null
     */
    BrabeLiaSessionInfo createSession(String userName, Credentials credentials, Serializable trustedToken, String applicationName,
                                      String productName, String[] vdbNameAndVersion)
        throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /**
     * Ends the caller's own session. terminateSession is the variant that ends another user's
     * session on an administrator's behalf.
     */
    void closeSession(BrabeLiaSessionID sessionID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /** Ends a session on behalf of the administrator whose session is <code>adminID</code>; false if it did not exist. */
    boolean terminateSession(BrabeLiaSessionID sessionID, BrabeLiaSessionID adminID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /** @return whether every session of the collection existed */
    boolean terminateSessions(Collection sessionIDs, BrabeLiaSessionID adminID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /** Same as {@link #terminateSessions}. */
    boolean removeSessions(Collection sessionIDs, BrabeLiaSessionID adminID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /**
     * The authorization service checks every incoming token through this call and treats any
     * failure as an invalid session. It then uses the user name of the token returned here.
     */
    SessionToken validateSession(BrabeLiaSessionID sessionID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    boolean isSessionValid(BrabeLiaSessionID sessionID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    BrabeLiaSessionInfo getSessionInfo(BrabeLiaSessionID sessionID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    BrabeLiaPrincipal getPrincipal(BrabeLiaSessionID sessionID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /** Records that the client of the session is alive. */
    void pingServer(BrabeLiaSessionID sessionID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /** Same as {@link #pingServer}. */
    void updateSession(BrabeLiaSessionID sessionID) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /** Sets the state of the session; only sessions in state {@link BrabeLiaSessionInfo#STATE_ACTIVE} count as active. */
    void updateSession(BrabeLiaSessionID sessionID, int state) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /**
     * Sets the subscriber flag held in the session's info.
     */
    void setIsSubscriber(BrabeLiaSessionID sessionID, boolean subscriber) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /**
     * Afterwards the session's info returns null as its product name.
     */
    void unbindProductFromSession(BrabeLiaSessionID sessionID, String productName) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /**
     * Returns sessions in any state; the Active variants count only those in STATE_ACTIVE.
     */
    Collection getAllSessions() throws BrabeLiaSecurityException, ServiceException, RemoteException;

    int getAllSessionsCount() throws BrabeLiaSecurityException, ServiceException, RemoteException;

    Collection getActiveSessions() throws BrabeLiaSecurityException, ServiceException, RemoteException;

    int getActiveSessionsCount() throws BrabeLiaSecurityException, ServiceException, RemoteException;

    List getSessionsForUser(String userName) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    Collection getActiveSessionsForUser(String userName) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /**
     * Matched against the VDB name and version the session gave when it was created.
     */
    Collection getSessionsLoggedInToVDB(String vdbName, String vdbVersion) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /**
     * Counts sessions bound to the product; a session whose product was unbound no longer carries
     * the name.
     */
    int getAllConnectionsCountForProduct(String productName) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    int getActiveConnectionsCountForProduct(String productName) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /** @return the {@link BrabeLiaPrincipal}s of the users of the active sessions */
    Set getLoggedOnPrincipals() throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /** @return the time the last session was created, or null */
    String getLastSessionTime() throws BrabeLiaSecurityException, ServiceException, RemoteException;

    /** Restarts the expiry of sessions with the timeout of the properties. */
    void reinitializeSessionCleanup(Properties properties) throws BrabeLiaSecurityException, ServiceException, RemoteException;

    String getHost() throws BrabeLiaSecurityException, ServiceException, RemoteException;

    int getPort() throws BrabeLiaSecurityException, ServiceException, RemoteException;

    InetAddress getInetAddress() throws BrabeLiaSecurityException, ServiceException, RemoteException;
}
