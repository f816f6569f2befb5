package com.brabelia.common.config.api;

import java.io.Serializable;

/**
 * Identifies an object of the configuration by its name; the full name also holds the names of the
 * objects it belongs to. Two ids are equal when they are of the same class and have the same full
 * name.
 */
public class ComponentObjectID implements Serializable {

    private final String name;
    private final String fullName;

    public ComponentObjectID(String name) {
        // A top-level id, whose full name is its name.
        this(name, name);
    }

    public ComponentObjectID(String name, String fullName) {
        this.name = name;
        this.fullName = fullName;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean equals(Object obj) {
        // Because classes are compared, a HostID and a ConfigurationID with one name differ.
        return obj != null && obj.getClass() == getClass() && ((ComponentObjectID)obj).fullName.equals(fullName);
    }

    public int hashCode() {
        // Hashes the full name, as equals compares it.
        return fullName.hashCode();
    }

    public String toString() {
        return fullName;
    }
}
