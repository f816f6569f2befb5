/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.lang;

import com.brabelia.query.sql.symbol.AllSymbol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * The SELECT clause of a {@link Query}: its symbols are {@link AllSymbol}s for <code>*</code> and
 * <code>group.*</code>, and JSqlParser <code>SelectItem</code>s for everything else.
 */
public class Select {

    private final PlainSelect statement;

    private List symbols = new ArrayList();

    Select(PlainSelect statement) {
        this.statement = statement;
        for (Iterator i = statement.getSelectItems().iterator(); i.hasNext();) {
            SelectItem item = (SelectItem)i.next();
            symbols.add(item.getExpression() instanceof AllColumns ? (Object)new AllSymbol(item) : item);
        }
    }

    public List getSymbols() {
        return symbols;
    }

    /** Replaces the symbols, and with them the select items of the statement. */
    public void setSymbols(List symbols) {
        this.symbols = symbols;
        List items = new ArrayList();
        for (Iterator i = symbols.iterator(); i.hasNext();) {
            Object next = i.next();
            items.add(next instanceof AllSymbol ? ((AllSymbol)next).getSelectItem() : next);
        }
        statement.setSelectItems(items);
    }
}
