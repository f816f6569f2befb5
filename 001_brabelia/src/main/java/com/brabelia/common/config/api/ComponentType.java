package com.brabelia.common.config.api;

import java.util.Collection;
import java.util.Properties;

/**
 * The type of configuration objects: the property definitions (with their defaults) that objects of
 * the type have, and the product type it belongs to.
 */
public interface ComponentType {

    /**
     * Two types whose ids have the same class and full name count as the same type.
     */
    ComponentObjectID getID();

    String getFullName();

    /**
     * The product type this type belongs to, or null.
     */
    ComponentTypeID getParentComponentTypeID();

    /**
     * The {@link ComponentTypeDefn}s of the type.
     */
    Collection getComponentTypeDefinitions();

    /**
     * The default value of each property definition that has one.
     */
    Properties getDefaultPropertyValues();
}
