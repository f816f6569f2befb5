package com.brabelia.common.config.api;

/**
 * A resource pool (e.g. a JDBC connection pool) of the configuration.
 */
public interface ResourceDescriptor extends ComponentObject {
}
