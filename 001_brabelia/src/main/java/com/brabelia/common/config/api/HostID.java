package com.brabelia.common.config.api;

/**
 * Id of a host.
 */
public class HostID extends ComponentObjectID {

    /**
     * A host's full name is its name; VM ids are built on it.
     */
    public HostID(String name) {
        super(name);
    }
}
