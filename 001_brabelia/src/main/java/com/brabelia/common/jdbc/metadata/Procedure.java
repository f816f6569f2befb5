package com.brabelia.common.jdbc.metadata;

/**
 * A stored procedure; its columns are its parameters and result columns.
 */
public class Procedure extends ColumnSet {

    private ProcedureType type;
    private boolean callable;

    public Procedure() {
        this(null, null, null);
    }

    public Procedure(String catalogName, String schemaName, String name) {
        // A procedure has no table, so generateName gives an unnamed procedure with parameter X
        // the name "_X".
        super(catalogName, schemaName, null, name);
    }

    public void setType(ProcedureType type) {
        this.type = type;
    }

    public void setCallable(boolean callable) {
        this.callable = callable;
    }
}
