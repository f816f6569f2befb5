package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.Procedure;
import com.brabelia.metamodels.relational.ProcedureResult;

/**
 * Implementation base of {@link ProcedureResult}: a column set held by the result feature (6) of its
 * procedure (feature 3).
 */
public abstract class ProcedureResultImpl extends ColumnSetImpl implements ProcedureResult {

    public Procedure getProcedure() {
        return (Procedure)container(3);
    }

    public void setProcedure(Procedure newProcedure) {
        // 3 is the result's procedure feature; 6 is the procedure's single-valued result feature
        // that takes it.
        setContainer(newProcedure, 3, 6, Procedure.class);
    }
}
