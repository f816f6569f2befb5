package com.brabelia.common.config.api;

/**
 * Id of a configuration.
 */
public class ConfigurationID extends ComponentObjectID {

    /**
     * The full name is the name, as with NEXT_STARTUP_ID.
     */
    public ConfigurationID(String name) {
        super(name);
    }
}
