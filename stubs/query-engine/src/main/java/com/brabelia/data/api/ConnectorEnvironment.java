/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.api;

import java.util.Properties;

/**
 * The environment a connector runs in: its configuration and its logger.
 */
public interface ConnectorEnvironment {

    Properties getProperties();

    ConnectorLogger getLogger();
}
