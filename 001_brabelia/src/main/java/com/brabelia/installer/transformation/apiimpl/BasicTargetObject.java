/*
 * A TargetObject with a name, an enabled flag that can be changed after construction, and its own
 * Properties object that given properties are copied into.
 */
package com.brabelia.installer.transformation.apiimpl;

import com.brabelia.installer.transformation.api.TargetObject;

import java.util.Properties;

/**
 * A named TargetObject holding its own copy of the properties it is given.
 */
public class BasicTargetObject implements TargetObject {

    private String name;
    private boolean enabled;
    /**
     * Starts empty and is never replaced, so getProperties and getProperty always see the same
     * object.
     */
    private Properties properties = new Properties();

    public BasicTargetObject(String theName, boolean isEnabled) {
        this.name = theName;
        this.enabled = isEnabled;
    }

    public BasicTargetObject(String theName, boolean isEnabled, Properties defaults) {
        this(theName, isEnabled);
        addProperties(defaults);
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * The live object is returned, so a caller's changes to it change this target's properties.
     */
    public Properties getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * Null is ignored. Entries are copied with Hashtable.putAll, so a key already present takes
     * the new value, and the defaults chained inside the given Properties are not copied.
     */
    public void addProperties(Properties props) {
        if (props != null) {
            properties.putAll(props);
        }
    }

    public String toString() {
        return "Target " + name; //$NON-NLS-1$
    }
}
