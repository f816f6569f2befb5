/*
 * Holds a resource, realm and actions. implies leaves the hierarchy check to
 * PermissionResource.covers and the action check to the actions' own implies, and
 * AuthorizationPolicy.implies asks each of its permissions in turn.
 */
package com.brabelia.platform.security.api;

import java.io.Serializable;

/**
 * Allows actions on a resource (and on everything below it) within a realm.
 */
public class AuthorizationPermission implements Serializable {

    private final PermissionResource resource;
    private final AuthorizationRealm realm;
    private final AuthorizationActions actions;

    public AuthorizationPermission(PermissionResource resource, AuthorizationRealm realm, AuthorizationActions actions) {
        this.resource = resource;
        this.realm = realm;
        this.actions = actions;
    }

    public PermissionResource getResource() {
        return resource;
    }

    public AuthorizationRealm getRealm() {
        return realm;
    }

    public AuthorizationActions getActions() {
        return actions;
    }

    /** @return whether this permission allows the actions on the named resource */
    public boolean implies(String resourceName, AuthorizationActions requested) {
        // Both checks must pass, so full actions on another resource deny, as do too few actions
        // on a covered one. The realm plays no part here.
        return resource.covers(resourceName) && actions.implies(requested);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AuthorizationPermission)) {
            return false;
        }
        AuthorizationPermission other = (AuthorizationPermission)obj;
        // Actions are compared by bit mask, so distinct action objects with equal values count as
        // equal.
        return resource.equals(other.resource) && realm.equals(other.realm) && actions.getValue() == other.actions.getValue();
    }

    public int hashCode() {
        // The realm is left out, which still gives equal permissions equal hashes.
        return resource.hashCode() ^ actions.getValue();
    }

    public String toString() {
        return resource + "[" + actions + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
