package com.brabelia.common.jdbc.metadata;

/**
 * A foreign key of a table and the unique key it refers to.
 */
public class ForeignKey extends ColumnSet {

    /**
     * The key this one refers to; null until setUniqueKey is called.
     */
    private UniqueKey uniqueKey;

    public ForeignKey(String catalogName, String schemaName, String tableName, String name) {
        super(catalogName, schemaName, tableName, name);
    }

    public void setUniqueKey(UniqueKey uniqueKey) {
        this.uniqueKey = uniqueKey;
    }
}
