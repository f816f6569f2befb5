package com.brabelia.platform.security.session.service;

import com.brabelia.api.exception.security.BrabeLiaSecurityException;
import com.brabelia.common.comm.ServerListenerRegistry;
import com.brabelia.common.config.api.DeployedComponentID;
import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.platform.security.api.BrabeLiaPrincipal;
import com.brabelia.platform.security.api.BrabeLiaSessionID;
import com.brabelia.platform.security.api.BrabeLiaSessionInfo;
import com.brabelia.platform.security.api.Credentials;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.security.api.service.SessionServiceInterface;
import com.brabelia.platform.service.api.ServiceBusInterface;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.exception.ServiceException;
import com.brabelia.platform.service.api.exception.ServiceStateException;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * RMI stub of {@link SessionServiceImpl}, the client side of {@link SessionServiceImpl_Skel}: each
 * call goes out with the method hash that the skeleton dispatches on.
 */
public final class SessionServiceImpl_Stub extends RemoteStub implements SessionServiceInterface {

    private static final long serialVersionUID = 2L;

    private static final String UNDECLARED = "undeclared checked exception"; //$NON-NLS-1$

    /** Method name, "/" and parameter count to the remote method; the overloads differ in their counts. */
    private static final Map METHODS = new HashMap();

    static {
        Method[] methods = SessionServiceInterface.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            METHODS.put(methods[i].getName() + "/" + methods[i].getParameterTypes().length, methods[i]); //$NON-NLS-1$
        }
    }

    public SessionServiceImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    private Object call(String name, long hash, Object[] args) throws BrabeLiaSecurityException, ServiceException, RemoteException {
        try {
            return ref.invoke(this, (Method)METHODS.get(name + "/" + (args == null ? 0 : args.length)), args, hash); //$NON-NLS-1$
        } catch (BrabeLiaSecurityException | ServiceException | RemoteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException(UNDECLARED, e);
        }
    }

    /** For the methods that declare ServiceException. */
    private Object callService(String name, long hash, Object[] args) throws ServiceException, RemoteException {
        try {
            return call(name, hash, args);
        } catch (BrabeLiaSecurityException e) {
            throw new UnexpectedException(UNDECLARED, e);
        }
    }

    /** For the methods that declare only RemoteException. */
    private Object callRemote(String name, long hash, Object[] args) throws RemoteException {
        try {
            return callService(name, hash, args);
        } catch (ServiceException e) {
            throw new UnexpectedException(UNDECLARED, e);
        }
    }

    public void checkState() throws ServiceStateException, RemoteException {
        try {
            callService("checkState", -6629401456044524707L, null); //$NON-NLS-1$
        } catch (ServiceStateException e) {
            throw e;
        } catch (ServiceException e) {
            throw new UnexpectedException(UNDECLARED, e);
        }
    }

    public void closeSession(BrabeLiaSessionID p0) throws BrabeLiaSecurityException, ServiceException, RemoteException {
        call("closeSession", 6277520594697894620L, new Object[] {p0}); //$NON-NLS-1$
    }

    public BrabeLiaSessionInfo createSession(String p0, Credentials p1, Serializable p2, String p3, String p4, String[] p5)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (BrabeLiaSessionInfo)call("createSession", 884327214587395728L, new Object[] {p0, p1, p2, p3, p4, p5}); //$NON-NLS-1$
    }

    public void die() throws ServiceException, RemoteException {
        callService("die", -7180697173555524398L, null); //$NON-NLS-1$
    }

    public void dieNow() throws ServiceException, RemoteException {
        callService("dieNow", -6692673995071474941L, null); //$NON-NLS-1$
    }

    public int getActiveConnectionsCountForProduct(String p0)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return ((Integer)call("getActiveConnectionsCountForProduct", 8109403318525907003L, new Object[] {p0})).intValue(); //$NON-NLS-1$
    }

    public Collection getActiveSessions() throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (Collection)call("getActiveSessions", 1455089496897531542L, null); //$NON-NLS-1$
    }

    public int getActiveSessionsCount() throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return ((Integer)call("getActiveSessionsCount", 1981801151837854648L, null)).intValue(); //$NON-NLS-1$
    }

    public Collection getActiveSessionsForUser(String p0)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (Collection)call("getActiveSessionsForUser", 2693289957597438126L, new Object[] {p0}); //$NON-NLS-1$
    }

    public int getAllConnectionsCountForProduct(String p0)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return ((Integer)call("getAllConnectionsCountForProduct", -8470090763305395839L, new Object[] {p0})).intValue(); //$NON-NLS-1$
    }

    public Collection getAllSessions() throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (Collection)call("getAllSessions", -3415307897127944866L, null); //$NON-NLS-1$
    }

    public int getAllSessionsCount() throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return ((Integer)call("getAllSessionsCount", -6937756598383973720L, null)).intValue(); //$NON-NLS-1$
    }

    public int getCurrentState() throws RemoteException {
        return ((Integer)callRemote("getCurrentState", -3936593901412059034L, null)).intValue(); //$NON-NLS-1$
    }

    public String getHost() throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (String)call("getHost", 6303500972804249791L, null); //$NON-NLS-1$
    }

    public String getHostname() throws ServiceException, RemoteException {
        return (String)callService("getHostname", 1650924292415669172L, null); //$NON-NLS-1$
    }

    public ServiceID getID() throws RemoteException {
        return (ServiceID)callRemote("getID", -4320938951912037251L, null); //$NON-NLS-1$
    }

    public InetAddress getInetAddress() throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (InetAddress)call("getInetAddress", 1203238464359368274L, null); //$NON-NLS-1$
    }

    public String getLastSessionTime() throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (String)call("getLastSessionTime", 4207280617435695508L, null); //$NON-NLS-1$
    }

    public Set getLoggedOnPrincipals() throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (Set)call("getLoggedOnPrincipals", -8974338505985596908L, null); //$NON-NLS-1$
    }

    public int getPort() throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return ((Integer)call("getPort", -3104689063901708417L, null)).intValue(); //$NON-NLS-1$
    }

    public BrabeLiaPrincipal getPrincipal(BrabeLiaSessionID p0)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (BrabeLiaPrincipal)call("getPrincipal", -723611488084227018L, new Object[] {p0}); //$NON-NLS-1$
    }

    public Properties getProperties() throws RemoteException {
        return (Properties)callRemote("getProperties", 6672352354970976945L, null); //$NON-NLS-1$
    }

    public Collection getQueueStatistics() throws RemoteException {
        return (Collection)callRemote("getQueueStatistics", -8846410297200282464L, null); //$NON-NLS-1$
    }

    public WorkerPoolStats getQueueStatistics(String p0) throws RemoteException {
        return (WorkerPoolStats)callRemote("getQueueStatistics", -1288317951921505235L, new Object[] {p0}); //$NON-NLS-1$
    }

    public String getServiceType() throws RemoteException {
        return (String)callRemote("getServiceType", -4551743302999662369L, null); //$NON-NLS-1$
    }

    public BrabeLiaSessionInfo getSessionInfo(BrabeLiaSessionID p0)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (BrabeLiaSessionInfo)call("getSessionInfo", -5155173066050478318L, new Object[] {p0}); //$NON-NLS-1$
    }

    public List getSessionsForUser(String p0) throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (List)call("getSessionsForUser", -103729223145175814L, new Object[] {p0}); //$NON-NLS-1$
    }

    public Collection getSessionsLoggedInToVDB(String p0, String p1)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (Collection)call("getSessionsLoggedInToVDB", -514081168920752739L, new Object[] {p0, p1}); //$NON-NLS-1$
    }

    public Date getStartTime() throws RemoteException {
        return (Date)callRemote("getStartTime", -8175838051031456159L, null); //$NON-NLS-1$
    }

    public Date getStateChangeTime() throws RemoteException {
        return (Date)callRemote("getStateChangeTime", -1211534336514556103L, null); //$NON-NLS-1$
    }

    public VMControllerID getVMID() throws ServiceException, RemoteException {
        return (VMControllerID)callService("getVMID", -5989595131849357368L, null); //$NON-NLS-1$
    }

    public void init(ServiceID p0, DeployedComponentID p1, Properties p2, ServiceBusInterface p3, ServerListenerRegistry p4)
        throws ServiceException, RemoteException {
        callService("init", 6722038456708933019L, new Object[] {p0, p1, p2, p3, p4}); //$NON-NLS-1$
    }

    public boolean isAlive() throws RemoteException {
        return ((Boolean)callRemote("isAlive", -7806089699036536482L, null)).booleanValue(); //$NON-NLS-1$
    }

    public boolean isSessionValid(BrabeLiaSessionID p0)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return ((Boolean)call("isSessionValid", 2127769085097731544L, new Object[] {p0})).booleanValue(); //$NON-NLS-1$
    }

    public void pingServer(BrabeLiaSessionID p0) throws BrabeLiaSecurityException, ServiceException, RemoteException {
        call("pingServer", -8558746020673074636L, new Object[] {p0}); //$NON-NLS-1$
    }

    public void reinitializeSessionCleanup(Properties p0)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        call("reinitializeSessionCleanup", 3534488844816962020L, new Object[] {p0}); //$NON-NLS-1$
    }

    public boolean removeSessions(Collection p0, BrabeLiaSessionID p1)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return ((Boolean)call("removeSessions", 8618055132134746302L, new Object[] {p0, p1})).booleanValue(); //$NON-NLS-1$
    }

    public void setIsSubscriber(BrabeLiaSessionID p0, boolean p1)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        call("setIsSubscriber", 1721030167251919808L, new Object[] {p0, p1}); //$NON-NLS-1$
    }

    public boolean terminateSession(BrabeLiaSessionID p0, BrabeLiaSessionID p1)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return ((Boolean)call("terminateSession", -6685831835310422053L, new Object[] {p0, p1})).booleanValue(); //$NON-NLS-1$
    }

    public boolean terminateSessions(Collection p0, BrabeLiaSessionID p1)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return ((Boolean)call("terminateSessions", -1650166921640540235L, new Object[] {p0, p1})).booleanValue(); //$NON-NLS-1$
    }

    public void unbindProductFromSession(BrabeLiaSessionID p0, String p1)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        call("unbindProductFromSession", -4185617721008718481L, new Object[] {p0, p1}); //$NON-NLS-1$
    }

    public void updateSession(BrabeLiaSessionID p0) throws BrabeLiaSecurityException, ServiceException, RemoteException {
        call("updateSession", -6355122393796385343L, new Object[] {p0}); //$NON-NLS-1$
    }

    public void updateSession(BrabeLiaSessionID p0, int p1)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        call("updateSession", -5081265756453161136L, new Object[] {p0, p1}); //$NON-NLS-1$
    }

    public SessionToken validateSession(BrabeLiaSessionID p0)
        throws BrabeLiaSecurityException, ServiceException, RemoteException {
        return (SessionToken)call("validateSession", 1087027120744536937L, new Object[] {p0}); //$NON-NLS-1$
    }
}
