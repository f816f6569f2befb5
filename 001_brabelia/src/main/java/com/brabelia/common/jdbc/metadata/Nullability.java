package com.brabelia.common.jdbc.metadata;

/**
 * Whether a column accepts nulls, as the JDBC codes columnNoNulls, columnNullable and columnNullableUnknown.
 */
public enum Nullability {
    /**
     * The order must stay NO_NULLS 0, NULLABLE 1, UNKNOWN 2, because getInstance maps a code to
     * its position.
     */
    NO_NULLS, NULLABLE, UNKNOWN;

    /**
     * The constant for the JDBC code, which is its position above; UNKNOWN for an unknown code.
     */
    public static Nullability getInstance(int code) {
        return code >= 0 && code < values().length ? values()[code] : UNKNOWN;
    }
}
