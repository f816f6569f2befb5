package com.brabelia.common.jdbc.metadata;

/**
 * The kind of a procedure column, as the JDBC codes procedureColumnUnknown, In, InOut, Result, Out and Return.
 */
public enum ProcedureColumnType {
    /**
     * RESULT must come before OUT: the JDBC codes are Result 3 and Out 4, and getInstance maps a
     * code to its position.
     */
    UNKNOWN, IN, IN_OUT, RESULT, OUT, RETURN;

    /**
     * The constant for the JDBC code, which is its position above; UNKNOWN for an unknown code.
     */
    public static ProcedureColumnType getInstance(int code) {
        return code >= 0 && code < values().length ? values()[code] : UNKNOWN;
    }
}
