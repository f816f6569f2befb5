package com.brabelia.metamodels.relational;

/**
 * The result set of a {@link Procedure}: a column set contained by the procedure.
 */
public interface ProcedureResult extends ColumnSet {
    /**
     * Container end of Procedure.result; this is feature 3 of the result.
     */
    Procedure getProcedure();
    void setProcedure(Procedure value);
}
