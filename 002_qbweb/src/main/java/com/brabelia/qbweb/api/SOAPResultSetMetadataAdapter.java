/*
 * Gives JDBC-style column information for a SOAP results batch. The column array is swapped in
 * whole by setColumnMetadata, and every supported getter reads one entry of it through column().
 * Only the current array is read, so values reflect the most recent call.
 */
package com.brabelia.qbweb.api;

import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ColumnMetadata;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * ResultSetMetaData over the column metadata of a SOAP results batch: count, name, type, type name
 * and display size of each column; the rest is not supported.
 */
public class SOAPResultSetMetadataAdapter implements ResultSetMetaData {

    /**
     * Starting with an empty array makes getColumnCount 0 and avoids null checks before any
     * metadata is set.
     */
    private ColumnMetadata[] columns = new ColumnMetadata[0];

    /**
     * @param columnMetadata the columns in order; null for none
     */
    public void setColumnMetadata(ColumnMetadata[] columnMetadata) {
        // A null argument becomes an empty array. A non-null array is kept as given, so later
        // changes the caller makes to it show through here.
        columns = columnMetadata == null ? new ColumnMetadata[0] : columnMetadata;
    }

    private ColumnMetadata column(int column) throws SQLException {
        // JDBC columns count from 1, so column 1 reads columns[0]. Column 0, or count + 1, throws
        // ArrayIndexOutOfBoundsException from the array itself, not an SQLException.
        return columns[column - 1];
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) throws SQLException {
        return column(column).getColumnName();
    }

    public int getColumnType(int column) throws SQLException {
        return column(column).getColumnType();
    }

    public String getColumnTypeName(int column) throws SQLException {
        return column(column).getColumnTypeName();
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return column(column).getColumnDisplaySize();
    }

    /**
     * It returns the exception rather than throwing it, so each caller can write "throw
     * unsupported()", which the compiler accepts in methods that declare a return value.
     */
    private static SQLException unsupported() {
        return new SQLFeatureNotSupportedException();
    }

    /**
     * All remaining metadata and wrapper methods throw SQLFeatureNotSupportedException. Callers
     * must stick to the five getters above; getColumnLabel does not fall back to the column name.
     */
    public boolean isAutoIncrement(int a) throws SQLException { throw unsupported(); }
    public boolean isCaseSensitive(int a) throws SQLException { throw unsupported(); }
    public boolean isSearchable(int a) throws SQLException { throw unsupported(); }
    public boolean isCurrency(int a) throws SQLException { throw unsupported(); }
    public int isNullable(int a) throws SQLException { throw unsupported(); }
    public boolean isSigned(int a) throws SQLException { throw unsupported(); }
    public String getColumnLabel(int a) throws SQLException { throw unsupported(); }
    public String getSchemaName(int a) throws SQLException { throw unsupported(); }
    public int getPrecision(int a) throws SQLException { throw unsupported(); }
    public int getScale(int a) throws SQLException { throw unsupported(); }
    public String getTableName(int a) throws SQLException { throw unsupported(); }
    public String getCatalogName(int a) throws SQLException { throw unsupported(); }
    public boolean isReadOnly(int a) throws SQLException { throw unsupported(); }
    public boolean isWritable(int a) throws SQLException { throw unsupported(); }
    public boolean isDefinitelyWritable(int a) throws SQLException { throw unsupported(); }
    public String getColumnClassName(int a) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> a) throws SQLException { throw unsupported(); }
    public boolean isWrapperFor(Class<?> a) throws SQLException { throw unsupported(); }
}
