/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.symbol;

import java.util.Collections;
import java.util.List;

import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * A <code>*</code> or <code>group.*</code> in a SELECT clause; the resolver sets the element
 * symbols (column select items) that it stands for.
 */
public class AllSymbol {

    private final SelectItem item;

    private List elementSymbols;

    public AllSymbol(SelectItem item) {
        this.item = item;
        this.elementSymbols = Collections.singletonList(item);
    }

    public SelectItem getSelectItem() {
        return item;
    }

    /** @return the group name or alias of <code>group.*</code>, or null for <code>*</code> */
    public String getGroup() {
        Object expression = item.getExpression();
        return expression instanceof AllTableColumns ? ((AllTableColumns)expression).getTable().getFullyQualifiedName() : null;
    }

    /** @return the element symbols; until resolved, the <code>*</code> itself */
    public List getElementSymbols() {
        return elementSymbols;
    }

    public void setElementSymbols(List elementSymbols) {
        this.elementSymbols = elementSymbols;
    }
}
