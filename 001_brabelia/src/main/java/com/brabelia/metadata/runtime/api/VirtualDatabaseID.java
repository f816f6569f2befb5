package com.brabelia.metadata.runtime.api;

import java.io.Serializable;

/**
 * Identifies a version of a virtual database in the runtime metadata catalog.
 */
public class VirtualDatabaseID implements Serializable {

    private final String name;
    private final int version;

    /**
     * equals and hashCode are not overridden, so two IDs with the same name and version are
     * different map keys.
     */
    public VirtualDatabaseID(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String toString() {
        // Name and version joined by one space.
        return name + " " + version; //$NON-NLS-1$
    }
}
