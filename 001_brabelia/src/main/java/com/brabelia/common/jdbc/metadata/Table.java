package com.brabelia.common.jdbc.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A database table: its columns, its type and remarks as the driver reports them, its privileges,
 * unique keys, indexes and foreign keys.
 */
public class Table extends ColumnSet {

    private String type;
    /**
     * The getters below return these lists themselves, not copies.
     */
    private List privileges = new ArrayList();
    private List uniqueKeys = new ArrayList();
    private List indexes = new ArrayList();
    private List foreignKeys = new ArrayList();

    public Table(String name) {
        this(null, null, name);
    }

    public Table(String catalogName, String schemaName, String name) {
        // The name serves as both the table name and the set's name. The full name is therefore
        // catalog.schema.name.
        super(catalogName, schemaName, name, name);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Adds the column; a column not yet in a table belongs to this one from now on.
     */
    public void add(Column column) {
        // A column already in another table keeps that table, so its full name still shows the
        // first table. A null column is still added to the list.
        if (column != null && column.getTable() == null) {
            column.setTable(this);
        }
        super.add(column);
    }

    public void add(UniqueKey key) {
        uniqueKeys.add(key);
    }

    public void add(Index index) {
        indexes.add(index);
    }

    public void add(ForeignKey key) {
        foreignKeys.add(key);
    }

    public void addPrivilege(String privilege) {
        privileges.add(privilege);
    }

    public List getUniqueKeys() {
        return uniqueKeys;
    }

    public List getIndexes() {
        return indexes;
    }

    public List getForeignKeys() {
        return foreignKeys;
    }
}
