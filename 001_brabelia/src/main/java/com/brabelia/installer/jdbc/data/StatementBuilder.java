package com.brabelia.installer.jdbc.data;

import com.brabelia.common.jdbc.metadata.Table;

/**
 * Interface for objects used to create SQL statements.
 */
public interface StatementBuilder {

    /**
     * Each method builds SQL text for the given table.
     */
    public String getInsertStatement( Table targetTable );

    public String getUpdateStatement( Table targetTable );

    public String getDeleteStatement( Table targetTable );

}
