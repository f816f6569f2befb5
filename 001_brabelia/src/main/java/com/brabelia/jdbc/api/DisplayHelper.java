package com.brabelia.jdbc.api;

import java.util.Map;

/**
 * Tells how the nodes and properties of a query plan are shown.
 */
public interface DisplayHelper {

    /**
     * @return the node's display name; it may hold <code>${property}</code> placeholders that
     * stand for values of the node's properties
     */
    String getName(PlanNode node);

    String getType(PlanNode node);

    /**
     * @return the display name of a property
     */
    String getProperty(String property);

    /**
     * @return the node's properties in display order: each value of the returned map is a map
     * with one entry, the property's name and its value
     */
    Map getOrderedPropertiesMap(PlanNode node);
}
