/*
 * Declares the index model object: a filter condition, nullable, auto-update and unique flags, the
 * indexed columns, and the schema or catalog that holds it.
 */
package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.EList;

/**
 * An index over columns, held by a schema or a catalog.
 */
public interface Index extends RelationalEntity {
    String getFilterCondition();
    void setFilterCondition(String value);
    boolean isNullable();
    void setNullable(boolean value);
    boolean isAutoUpdate();
    void setAutoUpdate(boolean value);
    boolean isUnique();
    void setUnique(boolean value);
    Schema getSchema();
    void setSchema(Schema value);
    EList getColumns();
    Catalog getCatalog();
    void setCatalog(Catalog value);
}
