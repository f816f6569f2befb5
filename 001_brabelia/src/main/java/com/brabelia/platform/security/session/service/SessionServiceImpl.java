/*
 * Keeps every session of the service in one map guarded by the instance lock, and answers lookups
 * and queries from it. createSession needs the service to be open; it authenticates the user
 * through the membership service taken from the service bus, then stores a new session under a
 * fresh ID. Most per-session methods go through getSessionInfo, which throws
 * InvalidSessionException for an unknown ID. The filtered queries all go through findSessions.
 * initService starts the expiry timer, and the timer and every mutator take the same lock.
 */
package com.brabelia.platform.security.session.service;

import com.brabelia.api.exception.security.BrabeLiaSecurityException;
import com.brabelia.api.exception.security.InvalidSessionException;
import com.brabelia.common.util.DateUtil;
import com.brabelia.platform.PlatformPlugin;
import com.brabelia.platform.security.api.BrabeLiaPrincipal;
import com.brabelia.platform.security.api.BrabeLiaPrincipalName;
import com.brabelia.platform.security.api.BrabeLiaSessionID;
import com.brabelia.platform.security.api.BrabeLiaSessionInfo;
import com.brabelia.platform.security.api.Credentials;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.security.api.service.MembershipServiceInterface;
import com.brabelia.platform.security.api.service.SessionServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;
import com.brabelia.platform.service.controller.AbstractService;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The session service: keeps the sessions in memory. Users are authenticated by the membership
 * service found on the service bus; sessions not pinged within {@link #SESSION_TIMEOUT} seconds are
 * removed by a timer.
 */
public class SessionServiceImpl extends AbstractService implements SessionServiceInterface {

    /**
     * Maps BrabeLiaSessionID to BrabeLiaSessionInfo. Because it is a LinkedHashMap, queries list
     * sessions in creation order. Every read and write of the map happens under this object's
     * lock.
     */
    private final Map sessions = new LinkedHashMap();
    /**
     * The first session gets 1. The value is incremented only under the lock, so no two sessions
     * of this instance share a number.
     */
    private long nextID = 1;
    /**
     * Stays null until the first session is created.
     */
    private String lastSessionTime;
    /**
     * Stays null while no positive timeout is configured.
     */
    private Timer cleanup;

    /**
     * Called from AbstractService.init, so cleanup uses the properties the service was initialized
     * with.
     */
    protected void initService(Properties props) {
        reinitializeSessionCleanup(props);
    }

    /**
     * Cancelling stops future expiry runs. Clearing drops every session, so later lookups throw
     * InvalidSessionException.
     */
    protected synchronized void closeService() {
        if (cleanup != null) {
            cleanup.cancel();
        }
        sessions.clear();
    }

    protected void waitForServiceToClear() {
    }

    protected void killService() {
        closeService();
    }

    /**
     * Any earlier timer is cancelled first, so two expiry timers never run at once. The method can
     * be called again later with new properties.
     */
    public synchronized void reinitializeSessionCleanup(Properties properties) {
        if (cleanup != null) {
            cleanup.cancel();
            cleanup = null;
        }
        // The property is in seconds: "30" gives 30000 ms. A missing value, "0" or a negative
        // value starts no timer. A non-numeric value throws NumberFormatException.
        final long timeout = Long.parseLong(properties.getProperty(SESSION_TIMEOUT, "0")) * 1000; //$NON-NLS-1$
        if (timeout > 0) {
            // A daemon thread, so the timer alone does not keep the VM running.
            cleanup = new Timer("SessionCleanup", true); //$NON-NLS-1$
            cleanup.schedule(new TimerTask() {
                public void run() {
                    // The cutoff is recomputed on each run. At 100000 ms with a 30000 ms timeout,
                    // a session last pinged at 69999 is dropped and one pinged at 70000 stays.
                    expireSessions(System.currentTimeMillis() - timeout);
                }
            }, timeout, timeout);
        }
    }

    /**
     * Removes through the iterator, which allows deletion while walking the values. The lock keeps
     * expiry from interleaving with creation or lookups.
     */
    synchronized void expireSessions(long pingedBefore) {
        for (Iterator it = sessions.values().iterator(); it.hasNext();) {
            if (((BrabeLiaSessionInfo)it.next()).getLastPingTime() < pingedBefore) {
                it.remove();
            }
        }
    }

    public BrabeLiaSessionInfo createSession(String userName, Credentials credentials, Serializable trustedToken, String applicationName,
                                             String productName, String[] vdbNameAndVersion)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        // Throws ServiceStateException unless the service is open.
        checkState();
        MembershipServiceInterface membership = (MembershipServiceInterface)getServiceBus().getService(MembershipServiceInterface.SERVICE_NAME);
        String user = String.valueOf(membership.authenticateUser(userName, credentials, trustedToken, applicationName));
        // A null or empty array gives no VDB name and no version. A one-element array gives a name
        // with no version.
        String vdbName = vdbNameAndVersion != null && vdbNameAndVersion.length > 0 ? vdbNameAndVersion[0] : null;
        String vdbVersion = vdbNameAndVersion != null && vdbNameAndVersion.length > 1 ? vdbNameAndVersion[1] : null;
        // Only ID assignment and insertion are locked. Authentication above runs unlocked, so a
        // slow membership call does not stall other session calls.
        synchronized (this) {
            SessionToken token = new SessionToken(new BrabeLiaSessionID(nextID++, user));
            BrabeLiaSessionInfo info = new BrabeLiaSessionInfo(token, applicationName, productName, vdbName, vdbVersion, System.currentTimeMillis());
            sessions.put(token.getSessionID(), info);
            lastSessionTime = DateUtil.getCurrentDateAsString();
            return info;
        }
    }

    /**
     * The lookup runs first, so an unknown ID throws instead of silently doing nothing.
     */
    public synchronized void closeSession(BrabeLiaSessionID sessionID) throws InvalidSessionException {
        getSessionInfo(sessionID);
        sessions.remove(sessionID);
    }

    /**
     * adminID must name a live session, or InvalidSessionException is thrown before anything is
     * removed. Returns false when sessionID was already gone.
     */
    public synchronized boolean terminateSession(BrabeLiaSessionID sessionID, BrabeLiaSessionID adminID) throws InvalidSessionException {
        getSessionInfo(adminID);
        return sessions.remove(sessionID) != null;
    }

    public synchronized boolean terminateSessions(Collection sessionIDs, BrabeLiaSessionID adminID) throws InvalidSessionException {
        boolean all = true;
        for (Iterator it = sessionIDs.iterator(); it.hasNext();) {
            // &= does not short-circuit, so every ID is processed even after a false. The result
            // is true only if each one was removed, and true for an empty collection.
            all &= terminateSession((BrabeLiaSessionID)it.next(), adminID);
        }
        return all;
    }

    public boolean removeSessions(Collection sessionIDs, BrabeLiaSessionID adminID) throws InvalidSessionException {
        return terminateSessions(sessionIDs, adminID);
    }

    public SessionToken validateSession(BrabeLiaSessionID sessionID) throws InvalidSessionException {
        return getSessionInfo(sessionID).getSessionToken();
    }

    /**
     * Unlike getSessionInfo, this returns false for an unknown ID instead of throwing.
     */
    public synchronized boolean isSessionValid(BrabeLiaSessionID sessionID) {
        return sessions.containsKey(sessionID);
    }

    /**
     * The shared lookup behind most per-session methods, both for validation and for mutation.
     */
    public synchronized BrabeLiaSessionInfo getSessionInfo(BrabeLiaSessionID sessionID) throws InvalidSessionException {
        BrabeLiaSessionInfo info = (BrabeLiaSessionInfo)sessions.get(sessionID);
        if (info == null) {
            throw new InvalidSessionException(PlatformPlugin.Util.getString("SessionServiceImpl.invalid_session", sessionID)); //$NON-NLS-1$
        }
        return info;
    }

    public BrabeLiaPrincipal getPrincipal(BrabeLiaSessionID sessionID) throws InvalidSessionException {
        return new BrabeLiaPrincipalName(getSessionInfo(sessionID).getUserName(), BrabeLiaPrincipal.TYPE_USER);
    }

    public void pingServer(BrabeLiaSessionID sessionID) throws InvalidSessionException {
        // A fresh ping time keeps the session out of the next expiry run's cutoff.
        getSessionInfo(sessionID).setLastPingTime(System.currentTimeMillis());
    }

    public void updateSession(BrabeLiaSessionID sessionID) throws InvalidSessionException {
        pingServer(sessionID);
    }

    public void updateSession(BrabeLiaSessionID sessionID, int state) throws InvalidSessionException {
        getSessionInfo(sessionID).setState(state);
    }

    public void setIsSubscriber(BrabeLiaSessionID sessionID, boolean subscriber) throws InvalidSessionException {
        getSessionInfo(sessionID).setSubscriber(subscriber);
    }

    public void unbindProductFromSession(BrabeLiaSessionID sessionID, String productName) throws InvalidSessionException {
        BrabeLiaSessionInfo info = getSessionInfo(sessionID);
        // Clears the binding only when the names match. A null productName never matches.
        if (productName != null && productName.equals(info.getProductName())) {
            info.setProductName(null);
        }
    }

    /**
     * @return the sessions, of all or only of the active ones, that have the user (or any user when
     *         null), the product (or any when null), and the VDB name and version (or any when null)
     */
    private synchronized List findSessions(boolean activeOnly, String user, String product, String vdbName, String vdbVersion) {
        // A new list is built on each call, so callers keep a snapshot that later changes to the
        // map do not touch.
        List result = new ArrayList();
        for (Iterator it = sessions.values().iterator(); it.hasNext();) {
            BrabeLiaSessionInfo info = (BrabeLiaSessionInfo)it.next();
            // The user filter ignores case, so "ADMIN" matches a session of "admin". The product
            // and VDB filters compare exactly.
            if ((!activeOnly || info.getState() == BrabeLiaSessionInfo.STATE_ACTIVE)
                && (user == null || user.equalsIgnoreCase(info.getUserName()))
                && (product == null || product.equals(info.getProductName()))
                && (vdbName == null || vdbName.equals(info.getVDBName()))
                && (vdbVersion == null || vdbVersion.equals(info.getVDBVersion()))) {
                result.add(info);
            }
        }
        return result;
    }

    public Collection getAllSessions() {
        return findSessions(false, null, null, null, null);
    }

    /**
     * Counts by building the full snapshot list.
     */
    public int getAllSessionsCount() {
        return getAllSessions().size();
    }

    public Collection getActiveSessions() {
        return findSessions(true, null, null, null, null);
    }

    public int getActiveSessionsCount() {
        return getActiveSessions().size();
    }

    public List getSessionsForUser(String userName) {
        return findSessions(false, userName, null, null, null);
    }

    public Collection getActiveSessionsForUser(String userName) {
        return findSessions(true, userName, null, null, null);
    }

    public Collection getSessionsLoggedInToVDB(String vdbName, String vdbVersion) {
        // Counts active sessions only. A null vdbVersion matches every version of the named VDB.
        return findSessions(true, null, null, vdbName, vdbVersion);
    }

    public int getAllConnectionsCountForProduct(String productName) {
        return findSessions(false, null, productName, null, null).size();
    }

    public int getActiveConnectionsCountForProduct(String productName) {
        return findSessions(true, null, productName, null, null).size();
    }

    public Set getLoggedOnPrincipals() {
        // Adds one principal per active session. How many entries a user with several sessions
        // leaves depends on BrabeLiaPrincipalName's equality.
        Set result = new HashSet();
        for (Iterator it = getActiveSessions().iterator(); it.hasNext();) {
            result.add(new BrabeLiaPrincipalName(((BrabeLiaSessionInfo)it.next()).getUserName(), BrabeLiaPrincipal.TYPE_USER));
        }
        return result;
    }

    public synchronized String getLastSessionTime() {
        return lastSessionTime;
    }

    public String getHost() {
        // VMController.start fills HOST with the logical host name when it is absent.
        return getProperties().getProperty(HOST);
    }

    public int getPort() {
        // Returns 0 when PORT is absent. VMController.main sets it to the RMI registry port.
        return Integer.parseInt(getProperties().getProperty(PORT, "0")); //$NON-NLS-1$
    }

    public InetAddress getInetAddress() throws ServiceException {
        try {
            // An UnknownHostException is wrapped in a ServiceException that keeps it as the cause.
            return InetAddress.getByName(getHost());
        } catch (UnknownHostException e) {
            throw new ServiceException(e, e.getMessage());
        }
    }
}
