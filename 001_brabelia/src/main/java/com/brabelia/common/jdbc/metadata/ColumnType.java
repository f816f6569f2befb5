package com.brabelia.common.jdbc.metadata;

/**
 * The kind of a version column, as the JDBC codes versionColumnUnknown, NotPseudo and Pseudo.
 */
public enum ColumnType {
    /**
     * The order must stay UNKNOWN 0, NOT_PSEUDO 1, PSEUDO 2, because getInstance maps a code to
     * its position.
     */
    UNKNOWN, NOT_PSEUDO, PSEUDO;

    /**
     * The constant for the JDBC code, which is its position above; UNKNOWN for an unknown code.
     */
    public static ColumnType getInstance(int code) {
        return code >= 0 && code < values().length ? values()[code] : UNKNOWN;
    }
}
