package com.brabelia.common.jdbc.metadata;

/**
 * Whether a procedure returns a result, as the JDBC codes procedureResultUnknown, NoResult and ReturnsResult.
 */
public enum ProcedureType {
    /**
     * The order must stay UNKNOWN 0, NO_RESULT 1, RETURNS_RESULT 2, because getInstance maps a
     * code to its position.
     */
    UNKNOWN, NO_RESULT, RETURNS_RESULT;

    /**
     * The constant for the JDBC code, which is its position above; UNKNOWN for an unknown code.
     */
    public static ProcedureType getInstance(int code) {
        return code >= 0 && code < values().length ? values()[code] : UNKNOWN;
    }
}
