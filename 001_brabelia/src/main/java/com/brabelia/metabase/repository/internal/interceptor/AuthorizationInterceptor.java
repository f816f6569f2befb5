package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.api.exception.ComponentNotFoundException;
import com.brabelia.api.exception.BrabeLiaRuntimeException;
import com.brabelia.api.exception.security.AuthorizationException;
import com.brabelia.common.messaging.MessagingException;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.proxy.SecurityContext;
import com.brabelia.core.proxy.SecurityContextFactory;
import com.brabelia.core.proxy.ServiceInterceptor;
import com.brabelia.core.proxy.ServiceInvocation;
import com.brabelia.core.proxy.ServiceInvocationStruct;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryCommandFactory;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.api.RepositoryCheckinResultStruct;
import com.brabelia.metabase.repository.api.RepositoryResultStruct;
import com.brabelia.metabase.repository.events.DirectoryEventTarget;
import com.brabelia.metabase.repository.internal.events.DirectoryEvent;
import com.brabelia.metabase.repository.internal.events.DirectoryEventTargetImpl;
import com.brabelia.metabase.repository.internal.util.InvocationHelper;
import com.brabelia.metabase.repository.results.RepositoryResult;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.io.Serializable;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

/**
 * ServiceInterceptor that checks authorization before a repository invocation
 * and notifies the authorization service of directory changes afterwards.
 */
public class AuthorizationInterceptor implements ServiceInterceptor{

    private static final String PING_METHOD = "ping"; //$NON-NLS-1$
    private static final String SUBMIT_REQUEST_METHOD = "submitRequest"; //$NON-NLS-1$
    
    private final SecurityContextFactory securityContextFactory;
    private final RepositoryAuthorizationService authorizationService;
    private final boolean checkingAuthorization;
    private final RepositoryCommandFactory commandFactory;
            
    public AuthorizationInterceptor(SecurityContextFactory securityContextFactory, RepositoryAuthorizationService authzService, boolean checkingAuthorization, RepositoryCommandFactory commandFactory){
        ArgCheck.isNotNull(securityContextFactory);
        this.securityContextFactory = securityContextFactory;
        this.commandFactory = commandFactory;
        this.authorizationService = authzService;
        this.checkingAuthorization = checkingAuthorization;
    }
        
    /* (non-Javadoc)
     * @see com.brabelia.core.proxy.ServiceInterceptor#invoke(com.brabelia.core.proxy.ServiceInvocation)
     */
    public Object invoke(ServiceInvocation invocation) throws Throwable {
        
    	//wrap the invocation so the resolved resource paths are cached.
    	ServiceInvocation authInvocation = new AuthInvocation(invocation);
        SecurityContext securityContext = securityContextFactory.create();
        if(this.checkingAuthorization){
        checkAuthorization(authInvocation, securityContext);
        }
        
        //resolve the existing part of the path before a checkin may create new folders.
        if("checkin".equals(authInvocation.getMethodName())){ //$NON-NLS-1$
        	getExistingResourcePathInRepo(authInvocation);
        }
        Object result = authInvocation.invokeNext();
        // Notification runs after the call succeeds; if invokeNext throws, no directory event is
        // sent.
        updateAuthorizationService(authInvocation, securityContext, result);
        // Unwraps the result in case the chain returned the wrapper itself, so callers never see
        // the internal AuthInvocation type.
        if(result instanceof AuthInvocation){
        	result = ((AuthInvocation)result).getDelegate();
        }
        return result; 
    }
    	
    private void checkAuthorization(ServiceInvocation invocation, SecurityContext securityContext) throws AuthorizationException, MetabaseCoreException {

        String methodName = invocation.getMethodName();
        
        
        //skip the authorization for the services that do not have an action.
        if(!skipAuthorization(methodName)){
        	
        	//get the absolute path of the resource from Authinvocation.
        	String path = getResourcePath(invocation);
            boolean isAuthorized = false;

            //"add" should be authorized against the parent.
            if(methodName.equals("add")){ //$NON-NLS-1$
            	path = getParentPath(path);
            }
            if("remove".equals(methodName)){ //$NON-NLS-1$
                // Only remove passes true for the last flag; every other method passes false.
                isAuthorized = this.authorizationService.isAuthorized(securityContext, methodName, path, true);
            }
            else{
                isAuthorized = this.authorizationService.isAuthorized(securityContext, methodName, path, false);
            }
            if(!isAuthorized){
            	// A failed check is forgiven only for a refactored checkin; any other method
            	// throws here.
            	if(!modelCheckinAfterRefactoring(invocation, securityContext, methodName)){
                Object[] params = new Object[]{securityContext.getUserName(), invocation.getMethodName()};
                String msg = RepositoryPlugin.Util.getString("AuthorizationInterceptor.authorizationException", params); //$NON-NLS-1$
                throw new AuthorizationException(msg);
            	}
            }                        
        }
                
    }
    /** only these services do not do an authorization check. **/
    private boolean skipAuthorization(String methodName) {
    	if("exists".equals(methodName) || PING_METHOD.equals(methodName) || //$NON-NLS-1$
    			SUBMIT_REQUEST_METHOD.equals(methodName)){
    		return true;
    	}
    	
    	return false;
    }


	private void updateAuthorizationService(ServiceInvocation invocation, SecurityContext securityContext, Object result) {
		// only in specific methods should update be called
		if(InvocationHelper.requiresAuthorization(invocation.getMethodName())){
      
			try {
				notifyChanges(securityContext, result, invocation);
			}
			catch(Exception e) {
				String msg = RepositoryPlugin.Util.getString("AuthorizationInterceptor.Unexpected_error_notifying_directory_listeners_in_Authorization_Interceptor_1"); //$NON-NLS-1$
				RepositoryPlugin.Util.log(IStatus.ERROR, e, msg);	                    
			}        
    	}
	}
    

    //1. for add and remove a single event is sent for the resource.
    //2. for a checkin of a refactored entity the old path is removed and the new path
    //   (with any newly created folders) is added. The uuid of the entity stays the same.
    private void notifyChanges(SecurityContext secContext, Object result, ServiceInvocation delegate) throws MessagingException, ServiceException, AuthorizationException, ComponentNotFoundException, MetabaseCoreException {
        
        // if there is no result, then no event should be fired
        if (result == null) {
            return;
        }
        
        String user = secContext.getUserName();
        String methodName = delegate.getMethodName();
        String fullPath = null;
        String uuid = null;
        
        if (methodName.equals("checkin")) { //$NON-NLS-1$
            RepositoryCheckinResultStruct checkinResultStruct = ((RepositoryCheckinResultStruct)result);
            
            if (checkinResultStruct.entityRefactored) {
                // Order matters: the old path is removed before the new one is added, with the
                // same uuid, so listeners can treat it as a move.
                uuid = checkinResultStruct.result.uuid;
                    //get the old path and send a remove for it. Make sure the entry removed will be the full path.
                    fullPath = getAbsolutePath(checkinResultStruct.oldPath);
                    notifyEvent(user, fullPath, uuid, DirectoryEvent.REMOVE);

                    //get the new full path of the refactored file.
                    fullPath = getAbsolutePath(checkinResultStruct.result.resourcePath);
                    
                    //find out the longest resourcePath that is in the repo. Based on this we can identify the resource paths that
                    //were created by this checkin
                    String oldExistingPath = getExistingResourcePathInRepo(delegate);
                    IPath fullNewPath = new Path(fullPath);
                    // Segments past this count are folders the checkin created. For example new
                    // path /a/b/c/m.xmi with existing part /a gives 1 matching segment, so /a/b
                    // and /a/b/c are added, then the resource itself.
                    int matchingSegments = fullNewPath.matchingFirstSegments(new Path(oldExistingPath));

                    //folders were created and need to be added in the repo.
                    for (int i = matchingSegments +1; i < fullNewPath.segmentCount(); i++) {
                        IPath tmpPath = fullNewPath.uptoSegment(i);
                    notifyEvent(user, tmpPath.toString(), null, DirectoryEvent.ADD);
                }                    
                    notifyEvent(user, fullPath, uuid, DirectoryEvent.ADD);
            }
        } else {
            // Any result here that is not a RepositoryResultStruct fails the cast; the exception
            // is caught and logged by updateAuthorizationService.
            RepositoryResultStruct repositoryResultStruct = ((RepositoryResultStruct)result);
            
            fullPath = getAbsolutePath(repositoryResultStruct.resourcePath);
            uuid = repositoryResultStruct.uuid;                    

            if (methodName.equals("add")) { //$NON-NLS-1$
                notifyEvent(user, fullPath, uuid, DirectoryEvent.ADD);
                
            } else if (methodName.equals("remove")) { //$NON-NLS-1$
                notifyEvent(user, fullPath, uuid, DirectoryEvent.REMOVE);                
            } 
        }
    }


	private void notifyEvent(String user, String fullPath, String uuid, int changeType) throws MessagingException, ServiceException, AuthorizationException, ComponentNotFoundException {
		//send out a notification
        DirectoryEventTarget target = new DirectoryEventTargetImpl(fullPath, uuid, user);
        // The user name is the event source.
        DirectoryEvent event = new DirectoryEvent(user, target, changeType);
        this.authorizationService.processRepositoryChanges(event);
	}

    //this will return true only in the scenario when the resource being checkedin has been refactored 
    //and the current user does not have privileges on the resource in the current location
    //but is authorized through the original location or the existing part of the new path.
    private boolean modelCheckinAfterRefactoring(ServiceInvocation delegate, SecurityContext securityContext, String methodName) throws MetabaseCoreException{
    	if("checkin".equals(methodName)){ //$NON-NLS-1$
    		String path = getResourcePath(delegate);
    		ObjectID id = InvocationHelper.getUUID(delegate);
    		
    		if(id != null){
    		// Looks up the path stored for this uuid, which is the location before refactoring.
    		String oldPath = fetchOldPath(id);
    		
    		//only a resource whose path has changed can have been refactored
    		if(oldPath != null && !oldPath.equals(path)){
    			
    			//if the parent folder is unchanged this is a rename action
    			if(fileRenamed(oldPath, path)){
    				//if the user has a authorization on a old path allow checkin
    				if(this.authorizationService.isAuthorized(securityContext, delegate.getMethodName(), oldPath, false)){
        				return true;
        			}
    			}else{
    				//this is a move action in which case see if the user may add to the existing part of the new path
    				String pathInRepo = getExistingResourcePathInRepo(delegate);
    				// A move is allowed if the user may add under the deepest folder that already
    				// exists on the new path.
    				if(this.authorizationService.isAuthorized(securityContext, "add", pathInRepo, false)){ //$NON-NLS-1$
            			return true;
            		}
    			}
    		}
    		}
    	}
    	return false;
    }
    
    private boolean fileRenamed(String oldFullPath, String newFullPath) {
		String oldParentPath = getParentPath(oldFullPath);
		String newParentPath = getParentPath(newFullPath);
		return newParentPath.equals(oldParentPath);
    }


	private String fetchOldPath(ObjectID id) throws MetabaseCoreException {
    	RepositoryParameters params = new RepositoryParameters();
    	params.setId(id);
    	RepositoryCommand  cmd = commandFactory.createCommand((getItemPathByIdCommandClass == null ? (getItemPathByIdCommandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetItemPathByIdCommand")) : getItemPathByIdCommandClass).getName(), params); //$NON-NLS-1$
    	RepositoryResult result = cmd.execute();
    	
    	// On failure the message is taken from the first child status, so a failing status must
    	// have at least one child.
    	if(result == null || result.getStatus() == null || !result.getStatus().isOK()){
    		String errorMessage = null;
    		
    		//get the exception or message from the first child status.
    		Throwable ex = result.getStatus().getChildren()[0].getException();
    		if(ex == null){
    			errorMessage = result.getStatus().getChildren()[0].getMessage();
    		}
    		else {
    			errorMessage = ex.getMessage();
    		}
    		throw new BrabeLiaRuntimeException(errorMessage);
    	}
    	// The stored path is returned as the repository holds it, without being made absolute
    	// here.
    	return result.getPath().toString();
    }
    
    /**
     * Returns null when the invocation is not an AuthInvocation.
     */
    private String getExistingResourcePathInRepo(ServiceInvocation delegate) throws MetabaseCoreException{
    	String path = null;
    	if(delegate instanceof AuthInvocation){
    		path = ((AuthInvocation)delegate).getResourcePathInRepo();	
    	}
    	return path;
    }

    private String getResourcePath (ServiceInvocation delegate){   
    	String path = null;
    	if(delegate instanceof AuthInvocation){
    		path = ((AuthInvocation)delegate).getResourcePath();	
    	}
    	return path;    		
    }
    
    private String getAbsolutePath(String path) {
        return new Path(path).makeAbsolute().toString();
    }
    
    private String getParentPath(String path){
    	IPath tmpPath = new Path(path);
        // A single-segment path has the root as parent; for example "/m.xmi" gives "/", and
        // "/a/m.xmi" gives "/a".
        if (tmpPath.segmentCount() == 1) {
            return "/"; //$NON-NLS-1$
        }
        return tmpPath.removeLastSegments(1).toString();
    }
    
    /**
     * Forwards every ServiceInvocation call to the wrapped invocation and adds cached, lazily
     * resolved resource paths.
     */
    class AuthInvocation extends ServiceInvocation{

    	private ServiceInvocation delegate;
        private String resourcePathInRepo;
        private String resourcePath;
    	
    	AuthInvocation(ServiceInvocation delegate){
    		this.delegate = delegate;
    	}
    	
    	public Object getDelegate(){
    		return this.delegate;
    	}
    	
        public String getResourcePath(){
        	// Cached after the first call; a null path from the invocation fails ArgCheck instead
        	// of being cached.
        	if(resourcePath == null)
        	{
        		String path = InvocationHelper.getPath(delegate);
        		ArgCheck.isNotNull(path);
        		resourcePath = getAbsolutePath(path);
        	}
        	return resourcePath;
        }
        
        //returns the longest part of the resource path that already exists in the repository.
        public String getResourcePathInRepo() throws MetabaseCoreException{
        	// Runs the repository command at most once per invocation, as a non-null result is
        	// cached.
        	if(resourcePathInRepo == null){
    	    	RepositoryParameters params = new RepositoryParameters();
    	    	// The raw invocation path is used here, not the absolute form held in
    	    	// resourcePath.
    	    	params.setPath(new Path(InvocationHelper.getPath(delegate)));
    	    	RepositoryCommand cmd = commandFactory.createCommand((getExistingPartOfPathCommandClass == null ? (getExistingPartOfPathCommandClass = loadClass("com.brabelia.metabase.repository.jdbc.commands.GetExistingPartOfPathCommand")) : getExistingPartOfPathCommandClass).getName(), params); //$NON-NLS-1$
    	    	RepositoryResult result = cmd.execute();
    	    	if(result == null || result.getStatus() == null || !result.getStatus().isOK()){
    	    		String errorMessage = null;
    	    		Throwable ex = result.getStatus().getChildren()[0].getException();
    	    		if(ex == null){
    	    			errorMessage = result.getStatus().getChildren()[0].getMessage();
    	    		}
    	    		else {
    	    			errorMessage = ex.getMessage();
    	    		}
    	    		throw new BrabeLiaRuntimeException(errorMessage);
    	    	}
    	    	resourcePathInRepo = result.getPath().toString();
        	}
        	return resourcePathInRepo;
        }
        
		public Object[] getArguments() {
			return delegate.getArguments();
		}

		public Object getAttribute(String key) {
			return delegate.getAttribute(key);
		}

		public String getMethodName() {
			return delegate.getMethodName();
		}

		public Object invokeNext() throws Throwable {
			return delegate.invokeNext();
		}

		public Object invokeOn(Object target) throws Throwable {
			return delegate.invokeOn(target);
		}

		public void setAttribute(String key, Serializable value) {
			delegate.setAttribute(key, value);
		}

		public void setLocalAttribute(String key, Object value) {
			delegate.setLocalAttribute(key, value);
		}

		public ServiceInvocationStruct toStruct() {
			return delegate.toStruct();
		}    	
    }


    /**
     * Lazily loaded command classes whose names are passed to the command factory.
     */
    static Class getItemPathByIdCommandClass;
    static Class getExistingPartOfPathCommandClass;
    
	/** Loads the named class, turning a missing class into a NoClassDefFoundError. */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
