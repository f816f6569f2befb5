/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.visitor;

import com.brabelia.query.sql.lang.Command;
import com.brabelia.query.sql.symbol.Reference;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the references of a command: one per <code>?</code> marker of its SQL, in the order in
 * which they appear (quoted text is skipped). The list is kept on the command, so later calls
 * return the same references.
 */
public final class ReferenceCollectorVisitor {

    private ReferenceCollectorVisitor() {
    }

    public static List getReferences(Command command) {
        if (command.getReferences() == null) {
            List references = new ArrayList();
            String sql = String.valueOf(command.getStatement());
            char quote = 0;
            for (int i = 0; i < sql.length(); i++) {
                char c = sql.charAt(i);
                if (quote != 0) {
                    quote = c == quote ? 0 : quote;
                } else if (c == '\'' || c == '"' || c == '`') {
                    quote = c;
                } else if (c == '?') {
                    references.add(new Reference(references.size()));
                }
            }
            command.setReferences(references);
        }
        return command.getReferences();
    }
}
