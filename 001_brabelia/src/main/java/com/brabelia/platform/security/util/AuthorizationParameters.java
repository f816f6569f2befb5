/*
 * Carries one request to change a named authorization policy, together with the session token of
 * the caller and the grantor. It holds the users and the permissions to add to and remove from the
 * policy. Being serializable, it can travel as a single value between client and server.
 */
package com.brabelia.platform.security.util;

import com.brabelia.platform.security.api.SessionToken;

import java.io.Serializable;
import java.util.Collection;

/**
 * The change of an authorization policy that a client asks for: the users and the
 * {@link com.brabelia.platform.security.api.AuthorizationPermission}s added to and removed from it.
 */
public class AuthorizationParameters implements Serializable {

    private final String policyName;
    private final String grantor;
    private final SessionToken token;
    private final Collection addedUsers;
    private final Collection removedUsers;
    private final Collection addedPermissions;
    private final Collection removedPermissions;

    /**
     * No argument is checked for null. The collections are stored by reference, so the getters
     * return the very collections passed in, and later changes by the caller show through.
     */
    public AuthorizationParameters(String policyName, String grantor, SessionToken token, Collection addedUsers,
                                   Collection removedUsers, Collection addedPermissions, Collection removedPermissions) {
        this.policyName = policyName;
        this.grantor = grantor;
        this.token = token;
        this.addedUsers = addedUsers;
        this.removedUsers = removedUsers;
        this.addedPermissions = addedPermissions;
        this.removedPermissions = removedPermissions;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getGrantor() {
        return grantor;
    }

    public SessionToken getToken() {
        return token;
    }

    public Collection getAddedUsers() {
        return addedUsers;
    }

    public Collection getRemovedUsers() {
        return removedUsers;
    }

    public Collection getAddedPermissions() {
        return addedPermissions;
    }

    public Collection getRemovedPermissions() {
        return removedPermissions;
    }
}
