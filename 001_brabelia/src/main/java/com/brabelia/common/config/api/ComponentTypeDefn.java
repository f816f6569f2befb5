package com.brabelia.common.config.api;

/**
 * The definition of one property of a component type: its name and default value.
 */
public interface ComponentTypeDefn {

    String getFullName();

    /**
     * Null means no default, and such definitions are left out of the defaults.
     */
    String getDefaultValue();
}
