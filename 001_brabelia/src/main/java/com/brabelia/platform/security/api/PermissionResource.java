package com.brabelia.platform.security.api;

import java.io.Serializable;

/**
 * The resource a permission is for: its name (a path such as "/Models/Parts.xmi" or a dotted
 * element name such as "Parts.Supplier") and its UUID. Two are equal when their names are.
 */
public class PermissionResource implements Serializable {

    /**
     * Equality, hash and covers use only the name, so resources with the same name and different
     * UUIDs are equal. name must not be null.
     */
    private final String name;
    private final String uuid;

    public PermissionResource(String name, String uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public String getUUID() {
        return uuid;
    }

    /** @return whether the resource is this one or lies below it ("/a" covers "/a/b", "M.G" covers "M.G.e") */
    public boolean covers(String resourceName) {
        // Adding the separator keeps "/ab" out of "/a" and "M.Gx" out of "M.G". Each name covers
        // itself.
        return name.equals(resourceName) || resourceName.startsWith(name + "/") || resourceName.startsWith(name + "."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean equals(Object obj) {
        return obj instanceof PermissionResource && name.equals(((PermissionResource)obj).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
