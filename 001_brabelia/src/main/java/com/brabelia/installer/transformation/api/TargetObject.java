package com.brabelia.installer.transformation.api;

import java.util.Properties;

/**
 * A named, enabled or disabled object with properties that Tasks are performed against.
 */
public interface TargetObject {

    /**
     * Return the name of this TargetObject.
     */
    String getName();

    /**
     * Return true if this TargetObject is to be processed.
     */
    boolean isEnabled();

    /**
     * Return the properties of this TargetObject.
     */
    Properties getProperties();

    /**
     * Return the value of the named property of this TargetObject, or null.
     */
    String getProperty(String name);

    /**
     * Add the given properties to those of this TargetObject; values given here win.
     */
    void addProperties(Properties props);
}
