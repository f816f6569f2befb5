package com.brabelia.jdbc.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One node of a query plan: its properties (name to value, where a value is a String, a List of
 * Strings or a nested PlanNode) and its child nodes.
 */
public class PlanNode implements Serializable {

    private Map properties;
    /**
     * Starts empty. Children are added through the list that getChildren returns.
     */
    private List children = new ArrayList();

    /**
     * @param properties the node's properties, kept in the map's own order
     */
    public PlanNode(Map properties) {
        // The map is kept, not copied. Its iteration order is the order the properties are listed
        // in.
        this.properties = properties;
    }

    public Map getProperties() {
        return properties;
    }

    /**
     * @return the live list of child PlanNodes
     */
    public List getChildren() {
        return children;
    }
}
