package com.brabelia.common.jdbc.metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named database object holding an ordered list of columns: a table, a key, an index or a
 * procedure. Keys and indexes also know the name of the table they belong to.
 */
public class ColumnSet {

    private String catalogName;
    private String schemaName;
    /**
     * Not part of the full name. Within this class, only generateName reads it.
     */
    private String tableName;
    private String name;
    private String remarks;
    /**
     * Keeps insertion order and may hold duplicates or nulls. getColumns hands out this list
     * itself, so changes made through it change the set.
     */
    private List columns = new ArrayList();

    public ColumnSet(String catalogName, String schemaName, String tableName, String name) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The non-empty parts of catalog, schema and name joined with '.', e.g. "APP.USERS".
     */
    public String getFullName() {
        StringBuffer sb = new StringBuffer();
        String[] parts = {catalogName, schemaName, name};
        for (int i = 0; i < parts.length; i++) {
            // Null or blank parts are skipped, so no empty segment or leading dot appears. For
            // example, a null catalog with "APP" and "USERS" gives "APP.USERS".
            if (parts[i] != null && parts[i].trim().length() > 0) {
                if (sb.length() > 0) {
                    sb.append('.');
                }
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    public boolean hasName() {
        return name != null && name.trim().length() > 0;
    }

    /**
     * Gives an unnamed set the name of its table followed by its column names, joined with '_';
     * a set that has a name keeps it.
     */
    public void generateName() {
        if (hasName()) {
            return;
        }
        // For example, table USERS with columns ID and NAME gives "USERS_ID_NAME". With no table
        // name and column ID, the result is "_ID".
        StringBuffer sb = new StringBuffer(tableName == null ? "" : tableName); //$NON-NLS-1$
        for (Iterator it = columns.iterator(); it.hasNext();) {
            sb.append('_').append(((Column)it.next()).getName());
        }
        this.name = sb.toString();
    }

    public void add(Column column) {
        columns.add(column);
    }

    /**
     * The columns in the order they were added.
     */
    public List getColumns() {
        return columns;
    }

    /**
     * The column with exactly the given name, or null.
     */
    public Column lookupColumn(String columnName) {
        for (Iterator it = columns.iterator(); it.hasNext();) {
            Column c = (Column)it.next();
            // Null entries are skipped. The match is case-sensitive, so "id" does not find "ID".
            if (c != null && c.getName().equals(columnName)) {
                return c;
            }
        }
        return null;
    }

    public String toString() {
        return getFullName();
    }
}
