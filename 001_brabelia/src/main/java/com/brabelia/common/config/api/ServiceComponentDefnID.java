package com.brabelia.common.config.api;

/**
 * Id of a service or connector binding.
 */
public class ServiceComponentDefnID extends ComponentObjectID {

    public ServiceComponentDefnID(String name) {
        super(name);
    }
}
