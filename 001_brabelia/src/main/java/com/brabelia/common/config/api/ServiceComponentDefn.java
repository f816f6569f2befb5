package com.brabelia.common.config.api;

/**
 * A service of the configuration.
 */
public interface ServiceComponentDefn extends ComponentObject {
}
