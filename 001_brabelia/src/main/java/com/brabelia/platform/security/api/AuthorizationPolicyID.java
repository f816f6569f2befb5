/*
 * Names an authorization policy by its name and realm. The description travels with the ID but
 * plays no part in equality or hashing, so an ID built with any description, even null, finds the
 * same stored policy.
 */
package com.brabelia.platform.security.api;

import java.io.Serializable;

/**
 * Identifies an authorization policy by its name within its realm.
 */
public class AuthorizationPolicyID implements Serializable {

    private final String name;
    private final String description;
    private final AuthorizationRealm realm;

    public AuthorizationPolicyID(String name, String description, AuthorizationRealm realm) {
        this.name = name;
        this.description = description;
        this.realm = realm;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public AuthorizationRealm getRealm() {
        return realm;
    }

    public boolean equals(Object obj) {
        return obj instanceof AuthorizationPolicyID && name.equals(((AuthorizationPolicyID)obj).name)
               && realm.equals(((AuthorizationPolicyID)obj).realm);
    }

    public int hashCode() {
        // XOR of the name and realm hashes, consistent with equals; name and realm must not be
        // null, since both equals and hashCode call methods on them.
        return name.hashCode() ^ realm.hashCode();
    }

    public String toString() {
        return realm + ":" + name; //$NON-NLS-1$
    }
}
