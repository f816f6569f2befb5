/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.dqp.internal.datamgr.language;

import com.brabelia.data.language.ICommand;
import com.brabelia.data.language.IDelete;
import com.brabelia.data.language.IInsert;
import com.brabelia.data.language.IQuery;
import com.brabelia.data.language.IUpdate;
import com.brabelia.query.metadata.QueryMetadataInterface;
import com.brabelia.query.sql.lang.Command;
import com.brabelia.query.sql.symbol.Reference;
import com.brabelia.query.sql.visitor.ReferenceCollectorVisitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.update.Update;

/**
 * Translates engine commands into the connector language: the command's SQL and the current
 * values of its references.
 */
public class LanguageBridgeFactory {

    /**
     * @param metadata the metadata the commands are resolved against (the SQL-based language
     *        objects of the stand-in need none)
     */
    public LanguageBridgeFactory(QueryMetadataInterface metadata) {
    }

    /** @return an IQuery, IInsert, IUpdate or IDelete, or a plain ICommand for any other command */
    public ICommand translate(Command command) {
        List values = new ArrayList();
        for (Iterator i = ReferenceCollectorVisitor.getReferences(command).iterator(); i.hasNext();) {
            Reference reference = (Reference)i.next();
            values.add(reference.getExpression() == null ? null : reference.getExpression().getValue());
        }
        Statement statement = command.getStatement();
        quoteTables(statement);
        String sql = command.toString();
        if (statement instanceof Select) {
            return new QueryImpl(sql, values);
        } else if (statement instanceof Insert) {
            return new InsertImpl(sql, values);
        } else if (statement instanceof Update) {
            return new UpdateImpl(sql, values);
        } else if (statement instanceof Delete) {
            return new DeleteImpl(sql, values);
        }
        return new CommandImpl(sql, values);
    }

    /**
     * Names the tables of the statement by their quoted upper-case names, which the database
     * takes as it takes the plain names, so that a table named by a reserved word (Derby's
     * REFERENCES) can be reached; so too the tables that qualify the columns of a query.
     */
    private static void quoteTables(Statement statement) {
        List tables = new ArrayList();
        if (statement instanceof Insert) {
            tables.add(((Insert)statement).getTable());
        } else if (statement instanceof Update) {
            tables.add(((Update)statement).getTable());
        } else if (statement instanceof Delete) {
            tables.add(((Delete)statement).getTable());
        } else if (statement instanceof PlainSelect) {
            PlainSelect select = (PlainSelect)statement;
            tables.add(select.getFromItem());
            for (Iterator i = select.getJoins() == null ? null : select.getJoins().iterator(); i != null && i.hasNext();) {
                tables.add(((Join)i.next()).getRightItem());
            }
            ExpressionVisitorAdapter columns = new ExpressionVisitorAdapter() {
                public void visit(Column column) {
                    tables.add(column.getTable());
                }
            };
            for (Iterator i = select.getSelectItems().iterator(); i.hasNext();) {
                ((SelectItem)i.next()).getExpression().accept(columns);
            }
            if (select.getWhere() != null) {
                select.getWhere().accept(columns);
            }
        }
        for (Iterator i = tables.iterator(); i.hasNext();) {
            Object item = i.next();
            if (item instanceof Table && ((Table)item).getName() != null && !((Table)item).getName().startsWith("\"")) { //$NON-NLS-1$
                Table table = (Table)item;
                // a column's table may come as one name "Schema.Table"
                table.setName('"' + table.getName().toUpperCase().replace(".", "\".\"") + '"'); //$NON-NLS-1$ //$NON-NLS-2$
                if (table.getSchemaName() != null) {
                    table.setSchemaName('"' + table.getSchemaName().toUpperCase() + '"');
                }
            }
        }
    }

    /** A command in the connector language. */
    private static class CommandImpl implements ICommand {

        private final String sql;

        private final List values;

        CommandImpl(String sql, List values) {
            this.sql = sql;
            this.values = values;
        }

        public String getSQL() {
            return sql;
        }

        public List getValues() {
            return values;
        }

        public String toString() {
            return sql + ' ' + values;
        }
    }

    /** A translated query. */
    private static class QueryImpl extends CommandImpl implements IQuery {
        QueryImpl(String sql, List values) {
            super(sql, values);
        }
    }

    /** A translated insert. */
    private static class InsertImpl extends CommandImpl implements IInsert {
        InsertImpl(String sql, List values) {
            super(sql, values);
        }
    }

    /** A translated update. */
    private static class UpdateImpl extends CommandImpl implements IUpdate {
        UpdateImpl(String sql, List values) {
            super(sql, values);
        }
    }

    /** A translated delete. */
    private static class DeleteImpl extends CommandImpl implements IDelete {
        DeleteImpl(String sql, List values) {
            super(sql, values);
        }
    }
}
