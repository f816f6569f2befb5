package com.brabelia.metamodels.relational;

import org.eclipse.emf.common.util.EList;

/**
 * A stored procedure or function with its parameters and result set.
 */
public interface Procedure extends RelationalEntity {
    boolean isFunction();
    void setFunction(boolean value);
    /**
     * Schema and catalog are both containers; a procedure sits in one.
     */
    Schema getSchema();
    void setSchema(Schema value);
    EList getParameters();
    Catalog getCatalog();
    void setCatalog(Catalog value);
    /**
     * Contained; setting a new result replaces the previous one.
     */
    ProcedureResult getResult();
    void setResult(ProcedureResult value);
}
