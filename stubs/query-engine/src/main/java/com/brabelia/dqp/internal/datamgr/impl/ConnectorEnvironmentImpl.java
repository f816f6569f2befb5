/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.dqp.internal.datamgr.impl;

import com.brabelia.data.api.ConnectorEnvironment;
import com.brabelia.data.api.ConnectorLogger;

import java.util.Properties;

/**
 * The environment handed to a connector.
 */
public class ConnectorEnvironmentImpl implements ConnectorEnvironment {

    private final Properties properties;

    private final ConnectorLogger logger;

    /**
     * @param properties the connector's configuration
     * @param logger the connector's logger
     * @param applicationEnvironment the hosting application's environment (not used by the stand-in)
     */
    public ConnectorEnvironmentImpl(Properties properties, ConnectorLogger logger, Object applicationEnvironment) {
        this.properties = properties;
        this.logger = logger;
    }

    public Properties getProperties() {
        return properties;
    }

    public ConnectorLogger getLogger() {
        return logger;
    }
}
