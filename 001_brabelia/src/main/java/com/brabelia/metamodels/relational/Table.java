package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.EList;

/**
 * A table: a column set held by a schema or a catalog, with access patterns and logical relationships.
 */
public interface Table extends ColumnSet {
    boolean isSystem();
    void setSystem(boolean value);
    int getCardinality();
    void setCardinality(int value);
    boolean isSupportsUpdate();
    void setSupportsUpdate(boolean value);
    boolean isMaterialized();
    void setMaterialized(boolean value);
    /**
     * Schema (7) and catalog (9) are container features, so only one holds at a time.
     */
    Schema getSchema();
    void setSchema(Schema value);
    /**
     * Contained; the other end is AccessPattern.table (3).
     */
    EList getAccessPatterns();
    Catalog getCatalog();
    void setCatalog(Catalog value);
    EList getLogicalRelationships();
}
