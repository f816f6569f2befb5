package com.brabelia.jdbc.api.tools;

import com.brabelia.jdbc.api.DisplayHelper;
import com.brabelia.jdbc.api.PlanNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the server's query plans: a node is named after its type (an access node after the table
 * it reads), properties get their display names, and they are ordered as listed here, followed by
 * any others in the node's own order.
 */
public class QueryPlanDisplayHelper implements DisplayHelper, Serializable {

    private static final String TYPE = "type"; //$NON-NLS-1$

    /**
     * Property name to display name, in display order.
     */
    private static final Map PROPERTIES = new LinkedHashMap();

    /**
     * Node type to display name; a type not listed is shown as it is.
     */
    private static final Map NAMES = new HashMap();

    static {
        // Insertion order here is the display order, with type first.
        PROPERTIES.put(TYPE, "Type"); //$NON-NLS-1$
        PROPERTIES.put("table", "Table"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("alias", "Alias"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("join", "Join Type"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("index", "Index"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("condition", "Index Condition"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("criteria", "Join Criteria"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("select", "Select Columns"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("set", "Set"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("values", "Values"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("where", "Criteria"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("group by", "Group By"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("having", "Having"); //$NON-NLS-1$ //$NON-NLS-2$
        PROPERTIES.put("order by", "Order By"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only Access nodes get a template. ${table} is filled from the node's table property when
        // the name is expanded.
        NAMES.put("Access", "Access ${table}"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public String getName(PlanNode node) {
        String type = getType(node);
        String name = (String)NAMES.get(type);
        // A node without a type gets a null name.
        return name != null ? name : type;
    }

    public String getType(PlanNode node) {
        return (String)node.getProperties().get(TYPE);
    }

    public String getProperty(String property) {
        String name = (String)PROPERTIES.get(property);
        return name != null ? name : property;
    }

    /**
     * @return position (an Integer from 0) to a one-entry map of the property's name and value
     */
    public Map getOrderedPropertiesMap(PlanNode node) {
        Map properties = node.getProperties();
        List names = new ArrayList();
        // Known properties come first, in PROPERTIES order. The node's other properties follow in
        // its own map order, each listed once.
        for (Iterator i = PROPERTIES.keySet().iterator(); i.hasNext();) {
            Object name = i.next();
            if (properties.containsKey(name)) {
                names.add(name);
            }
        }
        for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
            Object name = i.next();
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        // Keys are Integers 0, 1, 2, and so on, and the LinkedHashMap keeps that order. Example: a
        // node listing where, type, cost gives 0 type, 1 where, 2 cost.
        Map result = new LinkedHashMap();
        for (int i = 0; i < names.size(); i++) {
            Map entry = new HashMap();
            // A property present with a null value is still listed, with null.
            entry.put(names.get(i), properties.get(names.get(i)));
            result.put(Integer.valueOf(i), entry);
        }
        return result;
    }
}
