/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.lang;

import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * A single SELECT query (no set operation).
 */
public class Query extends Command {

    private final Select select;

    public Query(PlainSelect statement) {
        super(statement);
        this.select = new Select(statement);
    }

    public Select getSelect() {
        return select;
    }
}
