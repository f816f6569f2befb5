package com.brabelia.common.jdbc.metadata;

/**
 * A primary or unique key of a table. A key made with only a name stands for the column of that
 * name.
 */
public class UniqueKey extends ColumnSet {

    private boolean primary;

    /**
     * Catalog, schema and table stay null, so the full name is just the given name, e.g. "ID".
     */
    public UniqueKey(String name) {
        super(null, null, null, name);
    }

    public UniqueKey(String catalogName, String schemaName, String tableName, String name) {
        super(catalogName, schemaName, tableName, name);
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}
