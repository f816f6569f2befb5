/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.lang;

import java.util.List;

import net.sf.jsqlparser.statement.Statement;

/**
 * A parsed SQL command: the JSqlParser statement, its {@link Option} clause and, once collected,
 * its references (parameter markers).
 */
public class Command {

    private final Statement statement;

    private Option option;

    private List references;

    public Command(Statement statement) {
        this.statement = statement;
    }

    /** @return the parsed statement, or null for a command that is kept as text */
    public Statement getStatement() {
        return statement;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    /** @return the references collected by the ReferenceCollectorVisitor, or null before that */
    public List getReferences() {
        return references;
    }

    public void setReferences(List references) {
        this.references = references;
    }

    /** @return the command as SQL, followed by its OPTION clause when that sets any option */
    public String toString() {
        String sql = String.valueOf(statement);
        String clause = option == null ? "" : option.toString(); //$NON-NLS-1$
        return clause.length() == 0 ? sql : sql + ' ' + clause;
    }
}
