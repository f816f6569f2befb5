package com.brabelia.modeler.noplugin.relational.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a key of a table: its name, the name of the table that holds it and its columns in order.
 */
public abstract class KeyData {

    private final String name;
    private final String tableName;
    private final String nameInSource;
    private final List columns = new ArrayList();

    protected KeyData(String name, String tableName, String nameInSource) {
        this.name = name;
        this.tableName = tableName;
        this.nameInSource = nameInSource;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    /** @return the name in source, or null to leave it unset */
    public String getNameInSource() {
        return nameInSource;
    }

    public void addColumn(ColumnData column) {
        columns.add(column);
    }

    /** @return the {@link ColumnData} of the key's columns */
    public List getColumns() {
        return columns;
    }
}
