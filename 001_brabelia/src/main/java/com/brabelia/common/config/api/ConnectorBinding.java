package com.brabelia.common.config.api;

/**
 * A connector binding: a connector type with the property values for one data source.
 */
public interface ConnectorBinding extends ComponentObject {

    /**
     * The UUID by which queries are routed to the binding.
     */
    String getRoutingUUID();
}
