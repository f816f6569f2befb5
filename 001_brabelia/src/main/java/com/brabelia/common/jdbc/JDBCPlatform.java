package com.brabelia.common.jdbc;

import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.common.jdbc.metadata.UniqueKey;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * The kind of database a connection reaches (one of the dialects named by the constants) and the
 * SQL built for it. Statements take every value as a '?' parameter.
 */
public class JDBCPlatform {

    public static final String ORACLE = "oracle"; //$NON-NLS-1$
    public static final String DB2 = "db2"; //$NON-NLS-1$
    public static final String MSSQL = "mssql"; //$NON-NLS-1$
    public static final String SYBASE = "sybase"; //$NON-NLS-1$
    public static final String DERBY = "derby"; //$NON-NLS-1$
    public static final String OTHER = "other"; //$NON-NLS-1$

    private final String name;
    private final boolean secure;

    /**
     * @param name one of the dialect constants
     * @param secure whether the connection goes through a secure (encrypting) driver
     */
    public JDBCPlatform(String name, boolean secure) {
        this.name = name;
        this.secure = secure;
    }

    public boolean isOracle() {
        return ORACLE.equals(name);
    }

    public boolean isDB2() {
        return DB2.equals(name);
    }

    public boolean isMSSQL() {
        return MSSQL.equals(name);
    }

    public boolean isSybase() {
        return SYBASE.equals(name);
    }

    public boolean isDerby() {
        return DERBY.equals(name);
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * Oracle's LOBs are written through the locator of a selected row rather than bound as
     * parameters.
     */
    public boolean usesStreamsForBlobBinding() {
        return isOracle();
    }

    /**
     * Writes the bytes into the BLOB of the named column of the current row.
     */
    public void setBlob(ResultSet results, byte[] data, String columnName) throws SQLException, IOException {
        OutputStream out = results.getBlob(columnName).setBinaryStream(1);
        try {
            out.write(data);
        } finally {
            // Closing the stream is what completes the write into the BLOB.
            out.close();
        }
    }

    /**
     * INSERT INTO table (c1, c2) VALUES (?, ?)
     */
    public String createInsertStatement(Table table) {
        StringBuffer sb = new StringBuffer("INSERT INTO ").append(table.getFullName()).append(" ("); //$NON-NLS-1$ //$NON-NLS-2$
        appendNames(sb, table.getColumns(), ", ", ""); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append(") VALUES ("); //$NON-NLS-1$
        // There is one parameter per column, in column order, so values are bound in that same
        // order. For example, columns A and B give "(A, B) VALUES (?, ?)".
        for (int i = 0; i < table.getColumns().size(); i++) {
            sb.append(i == 0 ? "?" : ", ?"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return sb.append(')').toString();
    }

    /**
     * UPDATE table SET c1 = ?, c2 = ? WHERE k1 = ? AND k2 = ?, where the keys are the columns of
     * the table's unique keys, or the key's name for a key without columns.
     */
    public String createUpdateStatement(Table table) {
        StringBuffer sb = new StringBuffer("UPDATE ").append(table.getFullName()).append(" SET "); //$NON-NLS-1$ //$NON-NLS-2$
        appendNames(sb, table.getColumns(), ", ", " = ?"); //$NON-NLS-1$ //$NON-NLS-2$
        String sep = " WHERE "; //$NON-NLS-1$
        for (Iterator it = table.getUniqueKeys().iterator(); it.hasNext();) {
            UniqueKey key = (UniqueKey)it.next();
            if (key.getColumns().isEmpty()) {
                sb.append(sep).append(key.getName()).append(" = ?"); //$NON-NLS-1$
            } else {
                sb.append(sep);
                appendNames(sb, key.getColumns(), " AND ", " = ?"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Later keys are joined with AND, so every unique key must match.
            sep = " AND "; //$NON-NLS-1$
        }
        return sb.toString();
    }

    /**
     * SELECT c1, c2 FROM table
     */
    public String createSelectStatement(Table table) {
        return createSelectStatement(table, null, null);
    }

    /**
     * SELECT c1, c2 FROM table [WHERE w1 = ? AND w2 = ?] [ORDER BY orderBy]
     */
    public String createSelectStatement(Table table, String orderBy, Column[] whereColumns) {
        StringBuffer sb = new StringBuffer("SELECT "); //$NON-NLS-1$
        appendNames(sb, table.getColumns(), ", ", ""); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append(" FROM ").append(table.getFullName()); //$NON-NLS-1$
        appendWhere(sb, whereColumns);
        // A null or empty orderBy leaves out ORDER BY. Otherwise the text is appended as it is,
        // not as a parameter.
        if (orderBy != null && orderBy.length() > 0) {
            sb.append(" ORDER BY ").append(orderBy); //$NON-NLS-1$
        }
        return sb.toString();
    }

    /**
     * DELETE FROM table WHERE w1 = ? AND w2 = ?
     */
    public String createDeleteStatement(Table table, Column[] whereColumns) {
        StringBuffer sb = new StringBuffer("DELETE FROM ").append(table.getFullName()); //$NON-NLS-1$
        appendWhere(sb, whereColumns);
        return sb.toString();
    }

    private static void appendWhere(StringBuffer sb, Column[] whereColumns) {
        for (int i = 0; whereColumns != null && i < whereColumns.length; i++) {
            sb.append(i == 0 ? " WHERE " : " AND ").append(whereColumns[i].getName()).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * The suffix follows every name and the separator goes between names. For example, A and B
     * with " AND " and " = ?" give "A = ? AND B = ?".
     */
    private static void appendNames(StringBuffer sb, List columns, String separator, String suffix) {
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i == 0 ? "" : separator).append(((Column)columns.get(i)).getName()).append(suffix); //$NON-NLS-1$
        }
    }

    /**
     * Returns the dialect name passed to the constructor.
     */
    public String toString() {
        return name;
    }
}
