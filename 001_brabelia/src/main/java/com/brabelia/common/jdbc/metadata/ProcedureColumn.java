/*
 * Adds a parameter role and precision to the inherited column metadata.
 */
package com.brabelia.common.jdbc.metadata;

/**
 * A parameter or result column of a procedure.
 */
public class ProcedureColumn extends Column {

    private ProcedureColumnType procedureColumnType;
    private int precision;

    public ProcedureColumn(String name) {
        super(name);
    }

    /**
     * Overloads rather than overrides Column.setColumnType, so the inherited ColumnType stays
     * unset.
     */
    public void setColumnType(ProcedureColumnType type) {
        this.procedureColumnType = type;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
