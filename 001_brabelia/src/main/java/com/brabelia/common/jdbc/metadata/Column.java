/*
 * Holds the JDBC metadata of one column, created with a name (and optionally a java.sql.Types
 * code) and then filled field by field through setters. The owning table is linked
 * package-privately: Table.add sets it only on a column that has none yet, after which getFullName
 * and toString qualify the name with that table's full name.
 */
package com.brabelia.common.jdbc.metadata;

/**
 * A column as described by the JDBC metadata: name, java.sql.Types code and type name, size,
 * digits, nullability and position.
 */
public class Column {

    private String name;
    /**
     * Null until a Table adds this column; Table.add never replaces an existing link, though
     * setTable itself would.
     */
    private Table table;
    /**
     * A java.sql.Types code; left at 0 by the one-argument constructor.
     */
    private int dataType;
    private String dataTypeName;
    private int size;
    private int decimalDigits;
    private int radix;
    /**
     * Null until set; Nullability.getInstance maps an unknown JDBC code to UNKNOWN.
     */
    private Nullability nullability;
    private String remarks;
    private String defaultValue;
    private int charOctetLength;
    private int position;
    private String classMapping;
    private String label;
    private boolean autoIncremented;
    private ColumnType columnType;

    public Column(String name) {
        this.name = name;
    }

    /** A column of the given java.sql.Types code. */
    public Column(String name, int dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    /**
     * The name qualified with the full name of the column's table, when it has one.
     */
    public String getFullName() {
        // Example: column ID in table APP.USERS gives "APP.USERS.ID", and with no table just "ID";
        // the table part skips a null or blank catalog and schema.
        return table == null ? name : table.getFullName() + "." + name; //$NON-NLS-1$
    }

    Table getTable() {
        return table;
    }

    /**
     * Package-private so that only this package, through Table.add, links a column to its table.
     */
    void setTable(Table table) {
        this.table = table;
    }

    /**
     * The java.sql.Types code.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public void setRadix(int radix) {
        this.radix = radix;
    }

    public void setNullability(Nullability nullability) {
        this.nullability = nullability;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setCharOctetLength(int charOctetLength) {
        this.charOctetLength = charOctetLength;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setClassMapping(String classMapping) {
        this.classMapping = classMapping;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAutoIncremented(boolean autoIncremented) {
        this.autoIncremented = autoIncremented;
    }

    public void setColumnType(ColumnType columnType) {
        this.columnType = columnType;
    }

    public String toString() {
        return getFullName();
    }
}
