package com.brabelia.metamodels.relational;

/**
 * A unique constraint of a table, contained by its {@link BaseTable}.
 */
public interface UniqueConstraint extends UniqueKey {
    BaseTable getTable();
    /**
     * Container end of BaseTable.uniqueConstraints (13); feature 4 here.
     */
    void setTable(BaseTable value);
}
