package com.brabelia.common.config.api;

import java.util.Properties;

/**
 * Creates and changes configuration objects. A created object belongs to no container until it is
 * added to one.
 */
public interface ConfigurationObjectEditor {

    /**
     * modifyProperties action: the given properties replace all properties of the object.
     */
    int SET = 0;

    /**
     * modifyProperties action: the given properties are added to (or replace the same names of) the
     * properties of the object.
     */
    int ADD = 1;

    /**
     * The returned object is the one changed, which may be a copy of target, so callers should use
     * it instead of target.
     */
    ComponentObject modifyProperties(ComponentObject target, Properties props, int action);

    /**
     * Returns the changed object, which may be a copy of target.
     */
    ComponentObject setProperty(ComponentObject target, String name, String value);

    /**
     * A new component type named <code>name</code> with the definitions and parent of
     * <code>original</code>.
     */
    ComponentType createComponentType(ComponentType original, String name);

    /**
     * The product type with the component type added to its types.
     */
    ProductType addServiceComponentType(ProductType productType, ComponentType type);

    /**
     * A new connector binding named <code>name</code> with the type and properties of
     * <code>original</code>.
     */
    ConnectorBinding createConnectorComponent(ConfigurationID configID, ConnectorBinding original, String name, String routingUUID);

    /**
     * The new host is not placed in any configuration; the caller adds it.
     */
    Host createHost(ConfigurationID configID, String name);

    VMComponentDefn createVMComponentDefn(ConfigurationID configID, HostID hostID, ComponentTypeID typeID, String name);
}
