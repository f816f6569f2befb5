package com.brabelia.platform.security.api;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Grants its permissions to its principals (users and groups).
 */
public class AuthorizationPolicy implements Serializable {

    private final AuthorizationPolicyID policyID;
    /**
     * Both sets keep insertion order and hold each element only once, as judged by equals.
     */
    private final Set principals = new LinkedHashSet();
    private final Set permissions = new LinkedHashSet();

    public AuthorizationPolicy(AuthorizationPolicyID policyID) {
        this.policyID = policyID;
    }

    public AuthorizationPolicyID getAuthorizationPolicyID() {
        return policyID;
    }

    /** @return the live set of {@link BrabeLiaPrincipalName}s */
    public Set getPrincipals() {
        return principals;
    }

    public void addPrincipal(BrabeLiaPrincipalName principal) {
        principals.add(principal);
    }

    /** @return the live set of {@link AuthorizationPermission}s */
    public Set getPermissions() {
        return permissions;
    }

    /** @return whether a permission of the policy allows the actions on the named resource */
    public boolean implies(String resourceName, AuthorizationActions actions) {
        // One allowing permission is enough; a policy with no permissions allows nothing.
        for (Iterator it = permissions.iterator(); it.hasNext();) {
            if (((AuthorizationPermission)it.next()).implies(resourceName, actions)) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return policyID + " " + principals + " " + permissions; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
