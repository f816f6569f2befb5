package com.brabelia.common.config.api;

/**
 * Id of a component type or product type.
 */
public class ComponentTypeID extends ComponentObjectID {

    /**
     * The full name is the name, and the id equals only ComponentTypeIDs.
     */
    public ComponentTypeID(String name) {
        super(name);
    }
}
