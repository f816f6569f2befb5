package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.EList;

/**
 * A physical table with its keys: foreign keys, one primary key and unique constraints (all contained).
 */
public interface BaseTable extends Table {
    /**
     * Contained list: adding a foreign key makes this table its owner.
     */
    EList getForeignKeys();
    PrimaryKey getPrimaryKey();
    /**
     * The old primary key loses its table and the new one gains it.
     */
    void setPrimaryKey(PrimaryKey value);
    EList getUniqueConstraints();
}
