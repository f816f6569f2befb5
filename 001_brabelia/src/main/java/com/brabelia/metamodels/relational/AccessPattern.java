package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.EList;

/**
 * A set of columns of a {@link Table} that a query must give values for.
 */
public interface AccessPattern extends RelationalEntity {
    /**
     * Each column listed here also lists this pattern in its own access patterns.
     */
    EList getColumns();
    Table getTable();
    void setTable(Table value);
}
