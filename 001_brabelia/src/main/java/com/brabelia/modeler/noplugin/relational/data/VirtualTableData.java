package com.brabelia.modeler.noplugin.relational.data;

import java.util.List;

/**
 * Describes a virtual table (view): its name, its SQL transformation and, optionally, its columns. Without
 * columns the view takes the columns that the SQL selects.
 */
public class VirtualTableData {

    private final String name;
    private final String nameInSource;
    private final List columns;
    private final String sql;
    private boolean supportsUpdate = true;

    public VirtualTableData(String name, String nameInSource, List columns, String sql) {
        this.name = name;
        this.nameInSource = nameInSource;
        this.columns = columns;
        this.sql = sql;
    }

    public String getName() {
        return name;
    }

    /** @return the name in source, or null to leave it unset */
    public String getNameInSource() {
        return nameInSource;
    }

    /** @return the {@link ColumnData} of the view's columns, or null when the SQL defines them */
    public List getColumns() {
        return columns;
    }

    public String getSql() {
        return sql;
    }

    public boolean isSupportsUpdate() {
        return supportsUpdate;
    }

    public void setSupportsUpdate(boolean supportsUpdate) {
        this.supportsUpdate = supportsUpdate;
    }
}
