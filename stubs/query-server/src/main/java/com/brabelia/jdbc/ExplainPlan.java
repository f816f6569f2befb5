/*
 * Stands in for the product's query server (stubs/query-server).
 */
package com.brabelia.jdbc;

import com.brabelia.jdbc.api.Annotation;
import com.brabelia.jdbc.api.PlanNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the text of H2's EXPLAIN into a plan: a node for the statement whose properties are its
 * clauses (one String per line), with an "Access" child for each table that it reads or writes.
 */
final class ExplainPlan {

    /**
     * A line of the EXPLAIN text that starts (after any opening brackets) with one of these key
     * words starts a clause; indented lines continue it.
     */
    private static final Pattern CLAUSE = Pattern.compile("\\(*(SELECT|FROM|(?:[A-Z]+ )*JOIN|WHERE|GROUP BY|HAVING|WINDOW|QUALIFY|ORDER BY|OFFSET|FETCH|UNION|EXCEPT|INTERSECT|UPDATE|SET|DELETE FROM|INSERT INTO|MERGE INTO|KEY|VALUES)\\b(.*)"); //$NON-NLS-1$
    /**
     * Key words of the clauses that name a table.
     */
    private static final Pattern SOURCE = Pattern.compile("FROM|.*JOIN|UPDATE|DELETE FROM|INSERT INTO|MERGE INTO"); //$NON-NLS-1$
    /**
     * A table name as H2 writes it, optionally followed by an alias.
     */
    private static final Pattern TABLE = Pattern.compile("((?:\"[^\"]*\"\\.)*\"[^\"]*\")(?: \"([^\"]*)\")?.*"); //$NON-NLS-1$
    private static final String TYPE = "type"; //$NON-NLS-1$
    private static final String INDEX = "index"; //$NON-NLS-1$
    private static final String CRITERIA = "criteria"; //$NON-NLS-1$
    private static final String WHERE = "where"; //$NON-NLS-1$

    private ExplainPlan() {
    }

    /**
     * @param annotations receives an annotation for each table that is scanned in full although
     * the statement has criteria
     */
    static PlanNode parse(String text, Collection annotations) {
        PlanNode root = new PlanNode(new LinkedHashMap());
        String key = null;
        List lines = new ArrayList();
        String[] textLines = text.split("\n"); //$NON-NLS-1$
        for (int i = 0; i < textLines.length; i++) {
            String line = textLines[i];
            Matcher clause = CLAUSE.matcher(line);
            if (!line.startsWith(" ") && clause.matches()) { //$NON-NLS-1$
                add(root, key, lines);
                key = clause.group(1);
                lines = new ArrayList();
                line = clause.group(2);
                if (root.getProperties().isEmpty()) {
                    String word = key.split(" ")[0]; //$NON-NLS-1$
                    root.getProperties().put(TYPE, word.charAt(0) + word.substring(1).toLowerCase());
                }
            }
            if (line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }
        add(root, key, lines);
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            Map access = ((PlanNode)i.next()).getProperties();
            if (String.valueOf(access.get(INDEX)).endsWith(".tableScan") //$NON-NLS-1$
                && (access.containsKey(CRITERIA) || root.getProperties().containsKey(WHERE))) {
                annotations.add(new Annotation("Access", "Table " + access.get("table") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                               + " is read in full although the statement has criteria.", //$NON-NLS-1$
                                               "Create an index on the columns that the criteria compare.", 2)); //$NON-NLS-1$
            }
        }
        return root;
    }

    /**
     * Adds a clause to the plan: a table as an Access child, any other clause as a property (the
     * lines of repeated clauses, as in a UNION, are joined in one property).
     */
    private static void add(PlanNode root, String key, List lines) {
        if (key == null || lines.isEmpty()) {
            return;
        }
        if (SOURCE.matcher(key).matches()) {
            root.getChildren().add(access(key, lines));
            return;
        }
        String name = key.toLowerCase();
        List values = (List)root.getProperties().get(name);
        if (values == null) {
            root.getProperties().put(name, values = new ArrayList());
        }
        values.addAll(lines);
    }

    /**
     * @param lines the table and alias, then H2's comment on how it reads the table (index and
     * index condition; an insert has none), then further lines such as the join's ON criteria
     */
    private static PlanNode access(String key, List lines) {
        Map properties = new LinkedHashMap();
        properties.put(TYPE, "Access"); //$NON-NLS-1$
        Matcher table = TABLE.matcher((String)lines.get(0));
        if (table.matches()) {
            properties.put("table", table.group(1).replaceAll("\"", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (table.group(2) != null) {
                properties.put("alias", table.group(2)); //$NON-NLS-1$
            }
        } else {
            properties.put("table", lines.get(0)); //$NON-NLS-1$
        }
        if (key.endsWith("JOIN")) { //$NON-NLS-1$
            properties.put("join", key); //$NON-NLS-1$
        }
        String comment = ""; //$NON-NLS-1$
        StringBuffer current = null;
        int depth = 0;
        List criteria = new ArrayList();
        for (int i = 1; i < lines.size(); i++) {
            String line = (String)lines.get(i);
            if (depth == 0 && !line.startsWith("/*")) { //$NON-NLS-1$
                criteria.add(line);
                continue;
            }
            if (depth == 0) {
                current = new StringBuffer();
            }
            current.append(current.length() > 0 ? " " : "").append(line); //$NON-NLS-1$ //$NON-NLS-2$
            depth += count(line, "/*") - count(line, "*/"); //$NON-NLS-1$ //$NON-NLS-2$
            if (depth <= 0) {
                depth = 0;
                // The first comment tells how H2 reads the table; later ones repeat criteria.
                if (comment.length() == 0) {
                    comment = current.substring(2, current.length() - 2).trim();
                }
            }
        }
        int colon = comment.indexOf(": "); //$NON-NLS-1$
        if (comment.length() > 0) {
            properties.put(INDEX, colon < 0 ? comment : comment.substring(0, colon));
        }
        if (colon >= 0) {
            properties.put("condition", comment.substring(colon + 2)); //$NON-NLS-1$
        }
        if (!criteria.isEmpty()) {
            properties.put(CRITERIA, criteria);
        }
        return new PlanNode(properties);
    }

    private static int count(String text, String token) {
        return (text.length() - text.replace(token, "").length()) / token.length(); //$NON-NLS-1$
    }
}
