/*
 * Runs the directory service as a platform service and hands nearly every call to a
 * `DirectoryServiceComponent` created in `initService`. Legacy `submitRequest` and `ping` go to
 * the component's `DirectoryService` proxy. Message `send`, `setMessageReceiver` and
 * `clientShutdown` go to its remote resource, while `getChildren`, `getLatest` and `getVersion`
 * use the local proxy. Authorization-policy calls share one lazily built `AuthorizationHelper`
 * that talks to the component's pool. `setServerListenerRegistry` registers the remote interceptor
 * chain, and from then on incoming messages are forwarded to the registry's listener. So
 * `initService` must precede all delegation, and the registry must be set before `receive` or the
 * address getters are used.
 */
package com.brabelia.metabase.internal.platform;

import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.common.comm.ServerListenerRegistrant;
import com.brabelia.common.comm.ServerListenerRegistry;
import com.brabelia.common.comm.api.ClientConnection;
import com.brabelia.common.comm.api.Message;
import com.brabelia.common.comm.api.ServerListener;
import com.brabelia.common.comm.exception.ApplicationException;
import com.brabelia.common.comm.service.SocketService;
import com.brabelia.core.BrabeLiaCoreException;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.ExternalizeUtil;
import com.brabelia.metabase.platform.DirectoryService;
import com.brabelia.metabase.platform.MetabasePlatformPlugin;
import com.brabelia.metabase.platform.authorization.AuthorizationHelper;
import com.brabelia.metabase.platform.authorization.AuthorizationTranslator;
import com.brabelia.metabase.repository.api.IRepository;
import com.brabelia.metabase.repository.api.RepositoryResultTreeStruct;
import com.brabelia.metabase.repository.api.RepositoryResultWithContentsStruct;
import com.brabelia.metabase.repository.authorization.AuthManager;
import com.brabelia.metabase.repository.internal.message.RequestMessage;
import com.brabelia.metabase.repository.jdbc.ConnectionPool;
import com.brabelia.platform.resource.MessageReceiver;
import com.brabelia.platform.resource.RemoteResource;
import com.brabelia.platform.security.util.AuthorizationParameters;
import com.brabelia.platform.service.controller.AbstractService;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;

public class DirectoryServiceImpl extends AbstractService
                                  implements SocketService, ServerListener, ServerListenerRegistrant, DirectoryService, RemoteResource {
	
    
    /**
     * Starts true and is cleared by `initService`. Only `submitRequest` and `setMessageReceiver`
     * check it; the other delegating methods do not.
     */
    private boolean serviceIsClosed = true;
    /**
     * Replaced by a fresh instance on every `initService`; all delegation reads through this
     * field.
     */
    private DirectoryServiceComponent component;
    
    // authorization helper
    private AuthorizationHelper authHelper;
    
	/**
	 * Listener obtained from the registry; both `receive` overloads forward to it.
	 */
	private ServerListener listenerFilter;
	private ServerListenerRegistry listenerRegistry;
    
    /* 
     * (non-Javadoc)
     * @see com.brabelia.platform.service.controller.AbstractService#initService(java.util.Properties)
     */
    protected void initService(Properties env) throws Exception {
        //ensure the environment is not null
        ArgCheck.isNotNull(env);
        this.serviceIsClosed = false;
        this.component = new DirectoryServiceComponent();
        // Throws `ConfigurationException` when no supported driver can be determined; that
        // propagates out of `initService`.
        this.component.initialize(env);
    }

    /* 
     * (non-Javadoc)
     * @see com.brabelia.platform.service.controller.AbstractService#closeService()
     */
    protected void closeService() {
        // The flag is set before the component is stopped, so the guarded entry points refuse new
        // work from this point.
        this.serviceIsClosed = true;
        this.component.stop();
    }

    /**
	 * @see com.brabelia.platform.service.controller.AbstractService#waitForServiceToClear()
	 */
	protected void waitForServiceToClear() throws Exception {
	}

	/**
	 * @see com.brabelia.platform.service.controller.AbstractService#killService()
	 */
	protected void killService() {
        // Killing is handled exactly like an orderly close.
        this.closeService();
    }
    
    public ConnectionPool getConnectionPool() {
        return this.component.getConnectionPool();
    }
    
    public Object submitRequest(String sessionId, String userName, RequestMessage message) throws BrabeLiaCoreException, RemoteException{
        if(serviceIsClosed) {
            // A closed service answers legacy requests with a core exception rather than a
            // `RemoteException`.
            throw new BrabeLiaCoreException(MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.This_DirectoryService_is_closed_and_cannot_be_used_any_longer_1")); //$NON-NLS-1$
        }
        if(message == null){
            throw new IllegalArgumentException(MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.The_message_reference_may_not_be_null_2")); //$NON-NLS-1$
        }
        // Every request is logged at INFO level with the message's `toString()`.
        MetabasePlatformPlugin.Util.log(IStatus.INFO, MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.Submitting_message_request____3") + message.toString()); //$NON-NLS-1$
        // Passes through the legacy chain, so security, connection, authorization and transaction
        // handling apply here.
        return this.component.getLegacyRemoteObject().submitRequest(sessionId, userName, message);
    }
    
    public void ping() throws java.rmi.RemoteException{
    	// Not guarded by the closed flag; it goes straight to the legacy proxy.
    	this.component.getLegacyRemoteObject().ping();
    }
    
    /**
     * @see com.brabelia.metabase.platform.DirectoryService#createAuthorizationPolicy(com.brabelia.platform.security.util.AuthorizationParameters)
     */
    public IStatus createAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException, RemoteException {
        // Checked outside the try block, so a null argument is thrown rather than turned into an
        // error status.
        ArgCheck.isNotNull(params);
        try {
            // The `AuthorizationMgmtException` thrown below is caught by the catch block and
            // returned as an ERROR status, not propagated.
            AuthorizationHelper helper = this.getAuthHelper(params);
            if(helper == null) {
                String msg = MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.Unable_to_create_AuthorizationHelper_1"); //$NON-NLS-1$
                throw new AuthorizationMgmtException(msg);
            }
            // Wraps the helper's status in `ExternalizeUtil.StatusImpl`.
            return new ExternalizeUtil.StatusImpl(helper.createAuthorizationPolicy(params));

        } catch (Exception e) {
            String msg = MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.Unexpected_Error_in_createAuthorizationPolicy_2"); //$NON-NLS-1$
            // Failures become an ERROR status with code -1 and the cause attached, so callers must
            // inspect the returned status.
            return new ExternalizeUtil.StatusImpl(IStatus.ERROR, "com.brabelia.metabase.platform", -1, msg, e); //$NON-NLS-1$
        }
    }
    
    /**
     * @see com.brabelia.metabase.platform.DirectoryService#changeAuthorizationPolicy(com.brabelia.platform.security.util.AuthorizationParameters)
     */
    public IStatus changeAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException, RemoteException {
        ArgCheck.isNotNull(params);
        try {
            // Same helper, null check and error-to-status handling as `createAuthorizationPolicy`.
            AuthorizationHelper helper = this.getAuthHelper(params);
            if(helper == null) {
                String msg = MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.Unable_to_create_AuthorizationHelper_1"); //$NON-NLS-1$
                throw new AuthorizationMgmtException(msg);
            }
            
            return new ExternalizeUtil.StatusImpl(helper.changeAuthorizationPolicy(params));
                
        } catch (Exception e) {
            // The message key differs per operation so the returned status names the failing call.
            String msg = MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.Unexpected_Error_in_changeAuthorizationPolicy_4"); //$NON-NLS-1$
            return new ExternalizeUtil.StatusImpl(IStatus.ERROR, "com.brabelia.metabase.platform", -1, msg, e); //$NON-NLS-1$
        }
    }
    
    /**
     * @see com.brabelia.metabase.platform.DirectoryService#destroyAuthorizationPolicy(com.brabelia.platform.security.util.AuthorizationParameters)
     */
    public IStatus destroyAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException, RemoteException {
        ArgCheck.isNotNull(params);
        
        try {
            // Same pattern again; only the helper method and message key differ.
            AuthorizationHelper helper = this.getAuthHelper(params);
            if(helper == null) {
                String msg = MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.Unable_to_create_AuthorizationHelper_1"); //$NON-NLS-1$
                throw new AuthorizationMgmtException(msg);
            }
            
            return new ExternalizeUtil.StatusImpl(helper.destroyAuthorizationPolicy(params));
                
        } catch (Exception e) {
            String msg = MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.Unexpected_Error_in_destroyAuthorizationPolicy_6"); //$NON-NLS-1$
            return new ExternalizeUtil.StatusImpl(IStatus.ERROR, "com.brabelia.metabase.platform", -1, msg, e); //$NON-NLS-1$
        }
    }

    /**
     * The helper and its `AuthManager` are built from the first call's `params` token plus the
     * component's pool and dialect. Later calls reuse them whatever token they carry.
     */
    private AuthorizationHelper getAuthHelper(AuthorizationParameters params) throws AuthorizationMgmtException {
        if(this.authHelper == null) {
            this.authHelper = 
                new AuthorizationHelper(new AuthManager(this.component.getConnectionPool(), params.getToken(), this.component.getDbmsString()), new AuthorizationTranslator());
        }
        return this.authHelper;
    }
    
    public IRepository getLocalObject() {
        // Used by the three `IRepository` read methods below; calls run as the fixed identity with
        // no authorization interceptor.
        return this.component.getLocalObject();
    }
    
    public Message send(Message message, Object clientIdentifier) throws ApplicationException, RemoteException {
        // Synchronous message exchange through the remote resource and its full interceptor chain.
        return this.component.getRemoteObject().send(message, clientIdentifier);
    }

    public void send(Message message, String messageKey, Object clientIdentifier) throws RemoteException {
        // Keyed variant with no reply value.
        this.component.getRemoteObject().send(message, messageKey, clientIdentifier);
    }
    
    public void setMessageReceiver(MessageReceiver messageReceiver, Properties properties, Object clientIdentifier) throws RemoteException {
        // Unlike `send`, registering a receiver is refused once the service is closed.
        if(this.serviceIsClosed) {
            throw new RemoteException(MetabasePlatformPlugin.Util.getString("DirectoryServiceImpl.The_DirectoryService_is_closed_and_cannot_be_accessed._1")); //$NON-NLS-1$
        }
        this.component.getRemoteObject().setMessageReceiver(messageReceiver, properties, clientIdentifier);
    }

    /**
     * @see com.brabelia.metabase.repository.api.IRepository#getChildren(java.lang.String, int, java.lang.String, boolean)
     */
    public RepositoryResultTreeStruct getChildren(String rootPath, int depth, String responseEntryType, boolean includeDetail) {
        // Delegates unchanged to the local proxy, which supplies connection and transaction
        // handling.
        return this.component.getLocalObject().getChildren(rootPath, depth, responseEntryType, includeDetail);
    }

    /**
     * @see com.brabelia.metabase.repository.api.IRepository#getLatest(java.lang.String)
     */
    public RepositoryResultWithContentsStruct getLatest(String path) {
        // Same local delegation for the latest contents of `path`.
        return this.component.getLocalObject().getLatest(path);
    }

    /**
     * @see com.brabelia.metabase.repository.api.IRepository#getVersion(java.lang.String, java.lang.String)
     */
    public RepositoryResultWithContentsStruct getVersion(String path, String version) {
        // Same local delegation for a named version.
        return this.component.getLocalObject().getVersion(path, version);
    }

    public void clientShutdown(Object clientIdentifier) throws RemoteException {
        // Forwards the client's shutdown to the remote resource.
        this.component.getRemoteObject().clientShutdown(clientIdentifier);
    }
    
	/** 
	 * @see com.brabelia.common.comm.ServerListenerRegistrant#setServerListenerRegistry(com.brabelia.common.comm.ServerListenerRegistry)
	 */
	public void setServerListenerRegistry(ServerListenerRegistry listenerRegistry) {
		// The registry is stored first because the address getters read it later.
		this.listenerRegistry = listenerRegistry;
		// Registers the remote object's chain and terminal processor under the `IRepository` class
		// name, so the registry dispatches with the same interceptors as the message agent.
		this.listenerRegistry.registerServiceInterceptor(
		    IRepository.class.getName(),
             IRepository.class,
		    this.component.getServiceInterceptors(), 
            this.component.getTerminalServiceInterceptor());
		// Captured after registration; `receive` depends on this having run.
		this.listenerFilter = this.listenerRegistry.getServerListener();
	}
    
    /**
     * @see com.brabelia.common.comm.api.ServerListener#connectionAdded(com.brabelia.common.comm.api.ClientConnection)
     */
    public void connectionAdded(ClientConnection connection) {
    }

    /**
     * @see com.brabelia.common.comm.api.ServerListener#connectionRemoved(com.brabelia.common.comm.api.ClientConnection)
     */
    public void connectionRemoved(ClientConnection connection) {
    }

	/** 
	 * @see com.brabelia.common.comm.api.ServerListener#receive(com.brabelia.common.comm.api.ClientConnection, com.brabelia.common.comm.api.Message, java.lang.String)
	 */
	public void receive(ClientConnection connection, Message message, String messageKey) {
		// One-way messages are forwarded untouched to the registry's listener.
		this.listenerFilter.receive(connection, message, messageKey);
	}

	/** 
	 * @see com.brabelia.common.comm.api.ServerListener#receive(com.brabelia.common.comm.api.ClientConnection, com.brabelia.common.comm.api.Message)
	 */
	public Message receive(ClientConnection connection, Message message) throws ApplicationException {
		// Request/reply messages are forwarded, and exceptions from the listener pass through.
		return this.listenerFilter.receive(connection, message);
	}
    
	public String getHost() throws RemoteException {
		// Host, port and address all come from the registry set in `setServerListenerRegistry`.
		return this.listenerRegistry.getHost();
	}

	public int getPort() throws RemoteException {
		return this.listenerRegistry.getPort();
	}

	public InetAddress getInetAddress() throws RemoteException {
		return this.listenerRegistry.getInetAddress();
	}

    /** 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Shows only the listener filter, which is null until a registry has been set.
        StringBuffer buffer = new StringBuffer();
        buffer.append("DirectoryServiceImpl:  "); //$NON-NLS-1$
        buffer.append("listenerFilter="); buffer.append(this.listenerFilter);//$NON-NLS-1$
        return buffer.toString();
    }    
}
