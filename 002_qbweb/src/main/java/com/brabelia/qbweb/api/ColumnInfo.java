/*
 * Holds one column's name, data type and size as plain mutable fields. The name and type start as
 * empty strings and the size as zero, and the setters replace them without any checks.
 */
package com.brabelia.qbweb.api;

public class ColumnInfo {

    String columnName = ""; //$NON-NLS-1$
    String dataType = ""; //$NON-NLS-1$
    int columnSize = 0;

    public ColumnInfo() {
        super();
    }

    public String getColumnName() {
        return columnName;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnName(String string) {
        columnName = string;
    }

    public void setColumnSize(int i) {
        columnSize = i;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String string) {
        dataType = string;
    }

}
