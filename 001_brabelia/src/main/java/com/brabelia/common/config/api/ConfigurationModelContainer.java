package com.brabelia.common.config.api;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;

/**
 * A configuration together with the component types and shared resources it uses.
 */
public interface ConfigurationModelContainer {

    Configuration getConfiguration();

    ConfigurationID getConfigurationID();

    /**
     * The component types by full name.
     */
    Map getComponentTypes();

    /**
     * The key is the full name, as in getComponentTypes.
     */
    ComponentType getComponentType(String fullName);

    /**
     * Found by name; ResourceModel looks up the type with that same name.
     */
    SharedResource getResource(String name);

    Collection getResources();

    /**
     * The default property values of the type, none when the type is unknown.
     */
    Properties getDefaultPropertyValues(ComponentTypeID typeID);
}
