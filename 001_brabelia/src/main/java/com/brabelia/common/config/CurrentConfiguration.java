package com.brabelia.common.config;

import com.brabelia.common.config.api.exceptions.ConfigurationException;
import com.brabelia.common.config.bootstrap.PropertyFileCurrentConfigBootstrap;

import java.util.Properties;

/**
 * The configuration of the running system, read once from the bootstrap properties and kept
 * until reset.
 */
public final class CurrentConfiguration {

    private static Properties bootstrapProperties;

    private CurrentConfiguration() {
    }

    /**
     * Return the bootstrap properties, reading them on first use after a reset.
     */
    static synchronized Properties getBootstrapProperties() throws ConfigurationException {
        if (bootstrapProperties == null) {
            bootstrapProperties = new PropertyFileCurrentConfigBootstrap().getBootstrapProperties();
        }
        return bootstrapProperties;
    }

    /**
     * Drop the configuration read so far, so that changed files are read again on next use.
     */
    public static synchronized void reset() throws ConfigurationException {
        bootstrapProperties = null;
    }
}
