package com.brabelia.common.jdbc.metadata;

/**
 * The kind of an index, as the JDBC codes tableIndexStatistic, Clustered, Hashed and Other.
 */
public enum IndexType {
    /**
     * The order must stay STATISTIC 0, CLUSTERED 1, HASHED 2, OTHER 3, because getInstance maps a
     * code to its position.
     */
    STATISTIC, CLUSTERED, HASHED, OTHER;

    /**
     * The constant for the JDBC code, which is its position above; OTHER for an unknown code.
     */
    public static IndexType getInstance(int code) {
        return code >= 0 && code < values().length ? values()[code] : OTHER;
    }
}
