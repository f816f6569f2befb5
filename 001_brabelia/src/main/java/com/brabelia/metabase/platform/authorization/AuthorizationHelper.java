/*
 * Turns authorization-policy requests into repository policy operations. Each public method first
 * passes the parameters through the translator to build a RepositoryAuthPolicy, then hands that
 * policy to the matching create, change or destroy call on the AuthManager and returns its IStatus
 * unchanged. Both collaborators are fixed at construction and shared by every call, and nothing
 * else is stored. Exceptions from either step propagate to the caller with no catch here.
 */
package com.brabelia.metabase.platform.authorization;

import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.metabase.repository.authorization.AuthManager;
import com.brabelia.metabase.repository.authorization.RepositoryAuthPolicy;
import com.brabelia.platform.security.util.AuthorizationParameters;

import org.eclipse.core.runtime.IStatus;

public class AuthorizationHelper {

    private AuthorizationTranslator authTranslator;
    private AuthManager authManager;

    /**
     * Construct an instance of AuthorizationHelper
     */
    public AuthorizationHelper(AuthManager authManager, AuthorizationTranslator authTranslator) {
        super();
        ArgCheck.isNotNull(authManager);
        ArgCheck.isNotNull(authTranslator);
        this.authManager= authManager;
        this.authTranslator= authTranslator;
    }


    /** 
     * @see com.brabelia.platform.security.api.MetaBaseAuthorizationPlugin#createAuthorizationPolicy(com.brabelia.platform.security.util.AuthorizationParameters)
     */
    public IStatus createAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException {
        // The translated policy already has any entry listed as both added and removed taken out
        // of both lists, so the manager only receives net changes.
        RepositoryAuthPolicy raPolicy = authTranslator.translatePolicy(params);
        // The status comes straight from the manager, so success or failure is reported however
        // AuthManager.create reports it.
        return authManager.create(raPolicy);
    }

    /** 
     * @see com.brabelia.platform.security.api.MetaBaseAuthorizationPlugin#changeAuthorizationPolicy(com.brabelia.platform.security.util.AuthorizationParameters)
     */
    public IStatus changeAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException {
        RepositoryAuthPolicy raPolicy = authTranslator.translatePolicy(params);
        return authManager.change(raPolicy);
    }

    /** 
     * @see com.brabelia.platform.security.api.MetaBaseAuthorizationPlugin#destroyAuthorizationPolicy(com.brabelia.platform.security.util.AuthorizationParameters)
     */
    public IStatus destroyAuthorizationPolicy(AuthorizationParameters params) throws AuthorizationMgmtException {
        RepositoryAuthPolicy raPolicy = authTranslator.translatePolicy(params);
        return authManager.destroy(raPolicy);
    }
}
