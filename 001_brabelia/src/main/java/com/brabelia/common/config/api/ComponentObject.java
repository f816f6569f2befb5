package com.brabelia.common.config.api;

import java.util.Properties;

/**
 * An object of the configuration: an id, the component type it is of and its property values.
 */
public interface ComponentObject {

    ComponentObjectID getID();

    String getName();

    /**
     * The id's full name, which for VMs and deployed components includes their owners.
     */
    String getFullName();

    ComponentTypeID getComponentTypeID();

    Properties getProperties();

    String getProperty(String name);
}
