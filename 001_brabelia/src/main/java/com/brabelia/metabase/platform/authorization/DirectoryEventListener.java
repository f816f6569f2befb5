/*
 * Keeps the authorization service's resource entries in step with directory changes. The
 * constructor subscribes the instance to DirectoryEvent messages on the given bus. Each delivered
 * event is filtered by type. An add event becomes addResource with the parent path, target path
 * and user, and a remove event becomes removeResource with the path, UUID and user. Checked
 * failures from the service are rethrown as BrabeLiaRuntimeException, so they surface to whatever
 * delivers the event.
 */
package com.brabelia.metabase.platform.authorization;

import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.common.messaging.MessageBus;
import com.brabelia.common.messaging.MessagingException;
import com.brabelia.core.BrabeLiaRuntimeException;
import com.brabelia.core.event.EventObjectListener;
import com.brabelia.metabase.repository.events.DirectoryEventTarget;
import com.brabelia.metabase.repository.internal.events.DirectoryEvent;
import com.brabelia.platform.security.api.service.MetaBaseAuthorizationInterface;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.EventObject;

public class DirectoryEventListener implements EventObjectListener {
	
	/**
	 * The class object is the subscription key given to the message bus.
	 */
	private static Class DIRECTORY_EVENT = DirectoryEvent.class;  

	private transient MetaBaseAuthorizationInterface authService;

	public DirectoryEventListener(MetaBaseAuthorizationInterface authService, 
						  MessageBus messageBus, 
						  boolean checkingAuthorization) throws MessagingException {
		// The service is assigned before the listener is registered, so the field is set before
		// any event can arrive through the bus.
		this.authService= authService;
		
		// register to receive MessageBus messages
		messageBus.addListener(DIRECTORY_EVENT, this);
	}
	
	/** 
	 * @see com.brabelia.core.event.EventObjectListener#processEvent(java.util.EventObject)
	 */
	public void processEvent(EventObject event) {
		// Events of any other type are ignored without error.
		if( event instanceof DirectoryEvent) {
			processDirectoryEvent((DirectoryEvent)event);
		}
	}

	private void processDirectoryEvent(DirectoryEvent event) {
		DirectoryEventTarget target= event.getTarget();
		String targetPath= target.getPath();
		String targetUUID= target.getUUID();
		String user= target.getUser();
		// The parent path is computed for every event, but only the add branch uses it.
		String parentPath= getParent(targetPath);

		try {

			// Events that are neither add nor remove fall through and do nothing.
			if (event.isAddEvent()) {
				authService.addResource(parentPath,targetPath,user);
			} else if (event.isRemoveEvent()) {
				authService.removeResource(targetPath,targetUUID,user); 
			}
		} catch(AuthorizationMgmtException e) {
			throw new BrabeLiaRuntimeException(e);
		} catch(ServiceException e) {
			throw new BrabeLiaRuntimeException(e);
		} catch(RemoteException e) {			
			throw new BrabeLiaRuntimeException(e);
		}
	}

	protected String getParent(String path) {
		// the parent is everything before the last separator; top-level entries map to the root
		int indexOfLastSeparator = path.lastIndexOf('/');
		// Examples: "/a/b" gives "/a", "/a" has its separator at index 0 and gives "/", and "a"
		// has no separator (-1) and also gives "/".
		if(indexOfLastSeparator <= 0) {
			return "/";
		}
		return path.substring(0,indexOfLastSeparator);
	}
}
