package com.brabelia.modeler.transformation.metadata;

import com.brabelia.api.exception.BrabeLiaComponentException;
import com.brabelia.modeler.core.index.IndexSelector;
import com.brabelia.query.metadata.QueryMetadataInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.ColumnDefinition;
import net.sf.jsqlparser.statement.create.table.CreateTable;

/**
 * Creates the metadata that commands are resolved against from the indexes of a virtual database.
 */
public class TransformationMetadataFactory {

    /**
     * Shared instance; it holds no state.
     */
    private static final TransformationMetadataFactory INSTANCE = new TransformationMetadataFactory();

    public static TransformationMetadataFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return metadata whose groups are the tables that the CREATE TABLE statements of the indexes
     *         define; the indexes are read once, on first use. A group is found by its full name
     *         (e.g. Store.Objects) or, if no other group shares it, by its name without schema,
     *         ignoring case and the quotes of delimited names.
     */
    public QueryMetadataInterface createCachingServerMetadata(final IndexSelector selector) {
        return new QueryMetadataInterface() {
            // Filled on the first call and kept for this object's life, so later changes to the
            // indexes are not seen.
            private Map groups;

            public synchronized List getElementNames(String groupName) throws BrabeLiaComponentException {
                if (groups == null) {
                    // A read failure leaves groups null, so the next call reads again.
                    groups = readGroups(selector);
                }
                // The name is normalized like the keys: quotes are removed and it is upper cased,
                // so "store"."objects" finds STORE.OBJECTS. Unknown names give null.
                return (List)groups.get(groupName.replace("\"", "").toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        };
    }

    static Map readGroups(IndexSelector selector) throws BrabeLiaComponentException {
        Map groups = new HashMap();
        Map partial = new HashMap();
        try {
            for (Iterator i = CCJSqlParserUtil.parseStatements(selector.getIndexContent()).iterator(); i.hasNext();) {
                Statement statement = (Statement)i.next();
                if (statement instanceof CreateTable) {
                    CreateTable table = (CreateTable)statement;
                    List elements = new ArrayList();
                    for (Iterator c = table.getColumnDefinitions().iterator(); c.hasNext();) {
                        elements.add(((ColumnDefinition)c.next()).getColumnName());
                    }
                    // A later table with the same full name replaces the earlier one.
                    String name = table.getTable().getFullyQualifiedName().replace("\"", "").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
                    groups.put(name, elements);
                    String shortName = table.getTable().getName().replace("\"", "").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$
                    // A short name seen more than once maps to null, marking it ambiguous for
                    // good.
                    partial.put(shortName, partial.containsKey(shortName) ? null : elements);
                }
            }
        } catch (Exception e) {
            // Any failure, including reading the index content, is rethrown with only its message.
            throw new BrabeLiaComponentException(e.getMessage());
        }
        for (Iterator i = partial.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            // A short name is added only when it is unambiguous and not already a full name, so a
            // table without schema keeps its own entry.
            if (entry.getValue() != null && !groups.containsKey(entry.getKey())) {
                groups.put(entry.getKey(), entry.getValue());
            }
        }
        return groups;
    }
}
