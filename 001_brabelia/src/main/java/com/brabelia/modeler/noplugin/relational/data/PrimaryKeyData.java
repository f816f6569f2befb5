package com.brabelia.modeler.noplugin.relational.data;

/**
 * Describes the primary key of a table; as the target of a {@link ForeignKeyData} it names an existing key.
 */
public class PrimaryKeyData extends KeyData {

    public PrimaryKeyData(String name, String tableName, String nameInSource) {
        super(name, tableName, nameInSource);
    }
}
