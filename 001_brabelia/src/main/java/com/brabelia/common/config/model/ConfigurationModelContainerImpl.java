package com.brabelia.common.config.model;

import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.ComponentTypeID;
import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.config.api.ConfigurationID;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.ProductType;
import com.brabelia.common.config.api.SharedResource;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds a configuration with the component types (by full name) and the shared resources (by name)
 * it uses.
 */
public class ConfigurationModelContainerImpl implements ConfigurationModelContainer {

    private BasicConfiguration configuration;
    /**
     * Both maps keep insertion order, so an export writes types and resources in the order they
     * were added.
     */
    private Map componentTypes = new LinkedHashMap();
    private Map resources = new LinkedHashMap();

    public ConfigurationModelContainerImpl(BasicConfiguration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public ConfigurationID getConfigurationID() {
        return (ConfigurationID)configuration.getID();
    }

    /**
     * Returns the live map, keyed by full name, so changes made through it change this container.
     */
    public Map getComponentTypes() {
        return componentTypes;
    }

    public ComponentType getComponentType(String fullName) {
        return (ComponentType)componentTypes.get(fullName);
    }

    /**
     * Returns null both when the name is unknown and when its type is not a product type.
     */
    public ProductType getProductType(String name) {
        Object type = componentTypes.get(name);
        return type instanceof ProductType ? (ProductType)type : null;
    }

    public SharedResource getResource(String name) {
        return (SharedResource)resources.get(name);
    }

    public Collection getResources() {
        return resources.values();
    }

    public Collection getHosts() {
        return configuration.getHosts();
    }

    /**
     * A null id or an unknown type gives an empty Properties object rather than null.
     */
    public Properties getDefaultPropertyValues(ComponentTypeID typeID) {
        ComponentType type = typeID == null ? null : getComponentType(typeID.getFullName());
        return type == null ? new Properties() : type.getDefaultPropertyValues();
    }

    /**
     * Add the type, replacing the one of the same name; a type of a product type is also listed by
     * the product type.
     */
    public void addComponentType(ComponentType type) {
        componentTypes.put(type.getFullName(), type);
        // The product is looked up when the type is added, so a product type must be added before
        // its component types or they are not listed by it.
        ComponentTypeID parentID = type.getParentComponentTypeID();
        ProductType product = parentID == null ? null : getProductType(parentID.getFullName());
        // The contains check keeps the product's list free of repeated ids when a type is added
        // again.
        if (product != null && !product.getComponentTypeIDs().contains(type.getID())) {
            product.getComponentTypeIDs().add(type.getID());
        }
    }

    /**
     * Add a component type, shared resource, configuration (replacing the one held) or an object of
     * the configuration, replacing the one of the same kind and id.
     */
    public void addObject(Object obj) {
        if (obj instanceof ComponentType) {
            addComponentType((ComponentType)obj);
        } else if (obj instanceof SharedResource) {
            // Resources are keyed by name, so a later resource with the same name replaces the
            // earlier one.
            resources.put(((SharedResource)obj).getName(), obj);
        } else if (obj instanceof BasicConfiguration) {
            configuration = (BasicConfiguration)obj;
        } else {
            configuration.add((BasicComponentObject)obj);
        }
    }
}
