package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.EList;

/**
 * A key over unique columns, referenced by foreign keys.
 */
public interface UniqueKey extends RelationalEntity {
    /**
     * Feature 2; the other end is Column.uniqueKeys (24).
     */
    EList getColumns();
    /**
     * Feature 3; the other end is ForeignKey.uniqueKey (5).
     */
    EList getForeignKeys();
}
