package com.brabelia.metabase.platform;

import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.core.BrabeLiaCoreException;
import com.brabelia.metabase.repository.api.IRepository;
import com.brabelia.metabase.repository.internal.message.RequestMessage;
import com.brabelia.metabase.repository.jdbc.ConnectionPool;
import com.brabelia.platform.security.util.AuthorizationParameters;
import com.brabelia.platform.service.api.ServiceInterface;

import java.rmi.RemoteException;

import org.eclipse.core.runtime.IStatus;

/**
 * The directory service: the metabase's versioned repository as a platform service. It runs
 * repository request messages and manages the authorization policies of the repository's entries.
 */
public interface DirectoryService extends ServiceInterface {

    /**
     * Runs the command of the request message for the user.
     * @return the {@link com.brabelia.metabase.repository.internal.message.ResponseMessage}
     */
    Object submitRequest(String sessionId, String userName, RequestMessage message) throws BrabeLiaCoreException, RemoteException;

    /**
     * This takes no arguments, so the security interceptor runs it as "DirectoryService" rather
     * than as a named user.
     */
    void ping() throws RemoteException;

    IStatus createAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException, RemoteException;

    IStatus changeAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException, RemoteException;

    IStatus destroyAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException, RemoteException;

    /** @return the pool of connections to the repository's database */
    ConnectionPool getConnectionPool();

    /** @return the repository, served without authorization as the server's administrator */
    IRepository getLocalObject();
}
