/*
 * Declares the authorization checks used by the repository interceptors: permission tests of a
 * path and action for a security context, whether a user is a super user, and reacting to
 * directory change events.
 */
package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.api.exception.ComponentNotFoundException;
import com.brabelia.api.exception.security.AuthorizationException;
import com.brabelia.api.exception.security.BrabeLiaSecurityException;
import com.brabelia.core.proxy.SecurityContext;
import com.brabelia.metabase.repository.internal.events.DirectoryEvent;
import com.brabelia.platform.service.api.exception.ServiceException;

public interface RepositoryAuthorizationService {

	boolean isAuthorized(SecurityContext context, String path, String action,
			boolean checkDescendants);

	void processRepositoryChanges(DirectoryEvent event)
			throws AuthorizationException, ComponentNotFoundException,
			ServiceException;
	
    boolean isSuperUser(String user) throws ServiceException, BrabeLiaSecurityException;

}
