package com.brabelia.jdbc.api;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a query plan as XML text: a <code>node</code> element per plan node with its display name
 * and type, a <code>property</code> element per property with a <code>value</code> element per
 * value, then the node's children.
 */
public class XMLOutputVisitor {

    private static final String INDENT = "    "; //$NON-NLS-1$

    private DisplayHelper helper;
    /**
     * The declaration is written once, when the visitor is created. Each visit appends a root
     * node, so use one visitor per plan.
     */
    private StringBuffer text = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
    private int depth = 0;

    public XMLOutputVisitor(DisplayHelper helper) {
        this.helper = helper;
    }

    /**
     * Appends the node and everything below it to the text.
     */
    public void visit(PlanNode node) {
        // The name is expanded before escaping, so property values placed in it are escaped too.
        line().append("<node name=\"").append(escape(expand(helper.getName(node), node))) //$NON-NLS-1$
              .append("\" type=\"").append(escape(helper.getType(node))).append("\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
        depth++;
        for (Iterator i = helper.getOrderedPropertiesMap(node).values().iterator(); i.hasNext();) {
            // Each value of the ordered map is a one-entry map, as DisplayHelper returns it. Only
            // its first entry is read.
            Map.Entry property = (Map.Entry)((Map)i.next()).entrySet().iterator().next();
            if ("type".equals(property.getKey())) { //$NON-NLS-1$
                continue; // written as the node's attribute
            }
            line().append("<property name=\"").append(escape(helper.getProperty((String)property.getKey()))).append("\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
            depth++;
            Object value = property.getValue();
            // A nested plan node is written in full inside its property element.
            if (value instanceof PlanNode) {
                visit((PlanNode)value);
            } else {
                // A single value is treated as a list of one. A null value is written as the text
                // "null".
                Collection values = value instanceof Collection ? (Collection)value : Collections.singletonList(value);
                for (Iterator v = values.iterator(); v.hasNext();) {
                    line().append("<value>").append(escape(String.valueOf(v.next()))).append("</value>\n"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            depth--;
            line().append("</property>\n"); //$NON-NLS-1$
        }
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            visit((PlanNode)i.next());
        }
        // Back to the node's own level, so the closing tag lines up with the opening one.
        depth--;
        line().append("</node>\n"); //$NON-NLS-1$
    }

    public String getText() {
        return text.toString();
    }

    private StringBuffer line() {
        for (int i = 0; i < depth; i++) {
            text.append(INDENT);
        }
        return text;
    }

    /**
     * Replaces each <code>${property}</code> in the name with the node's value of that property,
     * the values of a list joined by ", ".
     */
    private static String expand(String name, PlanNode node) {
        int start;
        // The loop stops at a "${" with no '}' after it, and that text is left as it is.
        while (name != null && (start = name.indexOf("${")) >= 0 && name.indexOf('}', start) > 0) { //$NON-NLS-1$
            int end = name.indexOf('}', start);
            Object value = node.getProperties().get(name.substring(start + 2, end));
            if (value instanceof Collection) {
                StringBuffer joined = new StringBuffer();
                for (Iterator i = ((Collection)value).iterator(); i.hasNext();) {
                    joined.append(joined.length() > 0 ? ", " : "").append(i.next()); //$NON-NLS-1$ //$NON-NLS-2$
                }
                value = joined;
            }
            // An unknown property becomes "null". Example: "Access ${table}" with table [A, B]
            // becomes "Access A, B".
            name = name.substring(0, start) + value + name.substring(end + 1);
        }
        return name;
    }

    private static String escape(String value) {
        if (value == null) {
            // A null name or type is written as an empty attribute value.
            return ""; //$NON-NLS-1$
        }
        // & is replaced first so that the entities added after it are not escaped a second time.
        return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
    }
}
