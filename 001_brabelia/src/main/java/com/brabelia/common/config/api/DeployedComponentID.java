package com.brabelia.common.config.api;

/**
 * Id of a component (a service) as deployed to a VM.
 */
public class DeployedComponentID extends ComponentObjectID {

    /**
     * The full name is the name, with no VM part.
     */
    public DeployedComponentID(String name) {
        super(name);
    }
}
