package com.brabelia.metamodels.relational;

/**
 * A table's primary key, contained by its {@link BaseTable}.
 */
public interface PrimaryKey extends UniqueKey {
    BaseTable getTable();
    /**
     * Places this key in the table's primary key feature (12).
     */
    void setTable(BaseTable value);
}
