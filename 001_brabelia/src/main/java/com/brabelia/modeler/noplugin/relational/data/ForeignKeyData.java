package com.brabelia.modeler.noplugin.relational.data;

/**
 * Describes a foreign key of a table and the primary key that it refers to.
 */
public class ForeignKeyData extends KeyData {

    private PrimaryKeyData uniqueKeyData;

    public ForeignKeyData(String name, String tableName, String nameInSource) {
        super(name, tableName, nameInSource);
    }

    public PrimaryKeyData getUniqueKeyData() {
        return uniqueKeyData;
    }

    public void setUniqueKeyData(PrimaryKeyData uniqueKeyData) {
        this.uniqueKeyData = uniqueKeyData;
    }
}
