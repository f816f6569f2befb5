package com.brabelia.platform.security.api;

import java.io.Serializable;

/**
 * The domain that authorization policies belong to, such as a VDB or the metabase. Realm names may
 * be nested with "." ("Parts.1" lies within the partial realm "Parts").
 */
public class AuthorizationRealm implements Serializable {

    /**
     * realmName must not be null: equals, hashCode and isWithin all read it.
     */
    private final String realmName;

    public AuthorizationRealm(String realmName) {
        this.realmName = realmName;
    }

    public String getRealmName() {
        return realmName;
    }

    /** @return whether this realm is the given one or nested in it */
    public boolean isWithin(AuthorizationRealm partial) {
        // Appending "." means only a whole leading segment matches. "Parts.1" is within "Parts",
        // but "Parts2" is not.
        return realmName.equals(partial.realmName) || realmName.startsWith(partial.realmName + "."); //$NON-NLS-1$
    }

    public boolean equals(Object obj) {
        return obj instanceof AuthorizationRealm && realmName.equals(((AuthorizationRealm)obj).realmName);
    }

    public int hashCode() {
        return realmName.hashCode();
    }

    public String toString() {
        return realmName;
    }
}
