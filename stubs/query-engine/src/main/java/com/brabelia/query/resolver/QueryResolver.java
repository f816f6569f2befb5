/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.resolver;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.api.exception.BrabeLiaProcessingException;
import com.brabelia.query.metadata.QueryMetadataInterface;
import com.brabelia.query.sql.lang.Command;
import com.brabelia.query.sql.lang.Query;
import com.brabelia.query.sql.symbol.AllSymbol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

/**
 * Resolves a command against metadata: every group it names must be known, and each
 * <code>*</code> / <code>group.*</code> of a query is resolved to the group elements it stands for.
 */
public final class QueryResolver {

    private QueryResolver() {
    }

    public static void resolveCommand(Command command, QueryMetadataInterface metadata) throws BrabeLiaException {
        if (command.getStatement() == null) {
            return;
        }
        for (Iterator i = new TablesNamesFinder().getTables(command.getStatement()).iterator(); i.hasNext();) {
            String group = (String)i.next();
            if (metadata.getElementNames(group) == null) {
                throw new BrabeLiaProcessingException("Group does not exist: " + group); //$NON-NLS-1$
            }
        }
        if (!(command instanceof Query)) {
            return;
        }
        // The FROM clause's groups by the name that qualifies their elements (alias or full name);
        // a nested query maps to null, as its elements are not known here.
        PlainSelect select = (PlainSelect)command.getStatement();
        Map groups = new LinkedHashMap();
        addGroup(groups, select.getFromItem(), metadata);
        for (Iterator i = select.getJoins() == null ? new ArrayList().iterator() : select.getJoins().iterator(); i.hasNext();) {
            addGroup(groups, ((Join)i.next()).getRightItem(), metadata);
        }
        for (Iterator i = ((Query)command).getSelect().getSymbols().iterator(); i.hasNext();) {
            Object symbol = i.next();
            if (symbol instanceof AllSymbol) {
                resolveAllSymbol((AllSymbol)symbol, groups);
            }
        }
    }

    private static void addGroup(Map groups, FromItem item, QueryMetadataInterface metadata) throws BrabeLiaException {
        if (item instanceof Table) {
            Table table = (Table)item;
            String name = item.getAlias() != null ? item.getAlias().getName() : table.getFullyQualifiedName();
            groups.put(name, metadata.getElementNames(table.getFullyQualifiedName()));
        } else if (item != null) {
            groups.put(item.getAlias() == null ? null : item.getAlias().getName(), null);
        }
    }

    private static void resolveAllSymbol(AllSymbol symbol, Map groups) throws BrabeLiaProcessingException {
        List elements = new ArrayList();
        boolean found = false;
        for (Iterator i = groups.entrySet().iterator(); i.hasNext();) {
            Map.Entry group = (Map.Entry)i.next();
            String name = (String)group.getKey();
            if (symbol.getGroup() != null && !symbol.getGroup().equalsIgnoreCase(name)) {
                continue;
            }
            found = true;
            if (group.getValue() == null) {
                return; // a nested query: the symbol stays as written
            }
            for (Iterator e = ((List)group.getValue()).iterator(); e.hasNext();) {
                elements.add(new SelectItem(new Column(new Table(name), (String)e.next())));
            }
        }
        if (!found) {
            throw new BrabeLiaProcessingException("Group is not in the FROM clause: " + symbol.getGroup()); //$NON-NLS-1$
        }
        symbol.setElementSymbols(elements);
    }
}
