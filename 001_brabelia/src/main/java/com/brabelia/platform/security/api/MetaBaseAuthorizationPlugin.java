package com.brabelia.platform.security.api;

import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.platform.security.util.AuthorizationParameters;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * Connects the authorization service to the metabase: lists the metabase resources and creates,
 * changes and destroys the metabase's authorization policies.
 */
public interface MetaBaseAuthorizationPlugin {

    /** @return the paths of the metabase resources */
    List getResources(SessionToken sessionToken);

    /**
     * The create, change and destroy calls take the policy as AuthorizationParameters and report
     * their outcome as an IStatus.
     */
    IStatus createAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException;

    IStatus changeAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException;

    IStatus destroyAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException;
}
