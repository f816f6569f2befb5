/*
 * Implements the MetaBase authorization plugin on top of a directory service proxy obtained from
 * DirectoryServiceFactory. The no-argument constructor uses that proxy for both repository reads
 * and policy calls, while the other constructor reads from a separately supplied repository. init
 * wires a DirectoryEventListener to an in-VM message bus. getResources collects every tree-node
 * path under "/". The three policy methods forward to the proxy and turn any Throwable into an
 * ERROR status instead of throwing.
 */
package com.brabelia.metabase.platform.authorization;

import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.common.messaging.MessagingException;
import com.brabelia.common.messaging.VMMessageBus;
import com.brabelia.core.BrabeLiaRuntimeException;
import com.brabelia.core.struct.StructWalker;
import com.brabelia.metabase.platform.DirectoryServiceFactory;
import com.brabelia.metabase.platform.DirectoryServiceProxy;
import com.brabelia.metabase.platform.MetabasePlatformPlugin;
import com.brabelia.metabase.repository.api.IRepository;
import com.brabelia.metabase.repository.api.RepositoryResultTreeStruct;
import com.brabelia.platform.registry.exception.RegistryException;
import com.brabelia.platform.security.api.MetaBaseAuthorizationPlugin;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.security.api.service.MetaBaseAuthorizationInterface;
import com.brabelia.platform.security.util.AuthorizationParameters;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Authorization plugin for MetaBase
 */
public class MetaBaseAuthorizationPluginImpl implements MetaBaseAuthorizationPlugin {
	/**
	 * Used only by getResources. Policy calls always go through proxy, whichever constructor was
	 * used.
	 */
	private IRepository repository;
	private DirectoryServiceProxy proxy;

	/**
	 * Package-private and null until init has run.
	 */
	DirectoryEventListener directoryEventListener;
	
	public MetaBaseAuthorizationPluginImpl() {
	    super();
	    try {
	    	proxy = DirectoryServiceFactory.getDirectoryServiceProxy();
	        // The proxy also serves as the IRepository here, so one object handles both tree reads
	        // and policy calls.
	        repository = proxy;
	    }catch(RegistryException wsre) {
	        // Lookup failures become unchecked exceptions, so construction fails outright instead
	        // of leaving the proxy null.
	        throw new BrabeLiaRuntimeException(wsre);
	    } catch (ServiceException e) {
			throw new BrabeLiaRuntimeException(e);
		}
	}
	
	public MetaBaseAuthorizationPluginImpl(IRepository repository) {
	    super();
	    this.repository = repository;
	    try {
	    	proxy = DirectoryServiceFactory.getDirectoryServiceProxy(); 
	    } catch(RegistryException wsre) {
	        throw new BrabeLiaRuntimeException(wsre);
	    } catch (ServiceException e) {
			throw new BrabeLiaRuntimeException(e);
		}
	}

	/** 
	 * @see com.brabelia.platform.security.api.MetaBaseAuthorizationPlugin#init(com.brabelia.platform.security.api.service.MetaBaseAuthorizationInterface, boolean)
	 */
	public void init(MetaBaseAuthorizationInterface authService, boolean checkAuthorizations) {
		try {
			// Each call creates a new VMMessageBus and replaces the stored listener reference. A
			// MessagingException from subscribing is rethrown unchecked.
			directoryEventListener = new DirectoryEventListener(authService, new VMMessageBus(), checkAuthorizations);
		} catch(MessagingException e) {
			throw new BrabeLiaRuntimeException(e);
		}
	}

	/** 
	 * @see com.brabelia.platform.security.api.MetaBaseAuthorizationPlugin#getResources(com.brabelia.platform.security.api.SessionToken)
	 */
	public List getResources(SessionToken sessionToken) {
		RepositoryResultTreeStruct tree = repository.getChildren("/", 2, "", false); //$NON-NLS-1$
		PathExtractor extractor = new PathExtractor();
		// The walker feeds the result tree to the extractor. Only RepositoryResultTreeStruct parts
		// add a path, in the order the walker visits them.
		new StructWalker(extractor).walk(tree);
		// The extractor's own list is returned, not a copy.
		return extractor.pathList; 
	}
	
	
	/** 
	 * @see com.brabelia.platform.security.api.MetaBaseAuthorizationPlugin#changeAuthorizationPolicy(com.brabelia.platform.security.util.AuthorizationParameters)
	 */
	public IStatus changeAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException {
		IStatus status = null;
		try {
			// Catching Throwable means every failure from the proxy, including
			// AuthorizationMgmtException and Errors, is reported as a status. The declared
			// exception is not thrown from this path.
			status = proxy.changeAuthorizationPolicy(params);
		} catch(Throwable t) {
			String msg = MetabasePlatformPlugin.Util.getString("MetaBaseAuthorizationPluginImpl.Exception_changing_AuthorizationPolicy_2"); //$NON-NLS-1$
			// The ERROR status uses the plugin id, code -1 and a localized message. No exception
			// is attached, so the original cause is not kept.
			status = new Status(IStatus.ERROR, "com.brabelia.metabase.platform", -1, msg, null); //$NON-NLS-1$
		}
		return status;
	}	

	/** 
	 * @see com.brabelia.platform.security.api.MetaBaseAuthorizationPlugin#createAuthorizationPolicy(com.brabelia.platform.security.util.AuthorizationParameters)
	 */
	public IStatus createAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException {
		IStatus status = null;
		try {
			// Failures are handled the same way as in changeAuthorizationPolicy, with only the
			// message key differing.
			status = proxy.createAuthorizationPolicy(params);
		} catch(Throwable t) {
			String msg = MetabasePlatformPlugin.Util.getString("MetaBaseAuthorizationPluginImpl.Exception_creating_AuthorizationPolicy_4"); //$NON-NLS-1$
			status = new Status(IStatus.ERROR, "com.brabelia.metabase.platform", -1, msg, null); //$NON-NLS-1$
		}
		return status;
	}		
	
	/** 
	 * @see com.brabelia.platform.security.api.MetaBaseAuthorizationPlugin#destroyAuthorizationPolicy(com.brabelia.platform.security.util.AuthorizationParameters)
	 */
	public IStatus destroyAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException {
		IStatus status = null;
		try {
			// Failures are handled the same way as in changeAuthorizationPolicy, with only the
			// message key differing.
			status = proxy.destroyAuthorizationPolicy(params); 
		} catch(Throwable t) {
			String msg = MetabasePlatformPlugin.Util.getString("MetaBaseAuthorizationPluginImpl.Exception_destroying_AuthorizationPolicy_6"); //$NON-NLS-1$
			status = new Status(IStatus.ERROR, "com.brabelia.metabase.platform", -1, msg, null); //$NON-NLS-1$
		}
		return status;
	}	
}
