/*
 * Stands in for the product's query server (stubs/query-server).
 */
package com.brabelia.jdbc;

import com.brabelia.core.jdbc.SQLXML;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Gives an H2 result set the server's types: a character large object column is of type "clob",
 * or "xml" where its domain is named XML; an XML value is a {@link SQLXML} (it has no CLOB), a CLOB
 * an {@link MMClob}. As the server does, a column's name is its label. Like the server's cursors,
 * moveToCurrentRow is ignored off the insert row.
 */
class ResultSetHandler {

    private static final String H2_CLOB = "CHARACTER LARGE OBJECT"; //$NON-NLS-1$

    static ResultSet wrap(Connection connection, ResultSet rs) throws SQLException {
        ResultSetMetaData h2 = rs.getMetaData();
        String[] types = new String[h2.getColumnCount() + 1];
        for (int i = 1; i < types.length; i++) {
            types[i] = h2.getColumnTypeName(i);
            if (H2_CLOB.equals(types[i])) {
                types[i] = isXml(connection, h2.getSchemaName(i), h2.getTableName(i), h2.getColumnName(i)) ? "xml" : "clob"; //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        ResultSetMetaData metaData = (ResultSetMetaData)Proxy.newProxyInstance(MMDriver.class.getClassLoader(), new Class[] {ResultSetMetaData.class},
            (p, m, a) -> {
                if (m.getName().equals("getColumnName")) { //$NON-NLS-1$
                    return h2.getColumnLabel(((Integer)a[0]).intValue());
                }
                Object result = MMDriver.call(h2, m, a);
                return m.getName().equals("getColumnTypeName") ? types[((Integer)a[0]).intValue()] : result; //$NON-NLS-1$
            });
        return (ResultSet)Proxy.newProxyInstance(MMDriver.class.getClassLoader(), new Class[] {ResultSet.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getMetaData": //$NON-NLS-1$
                    return metaData;
                case "moveToCurrentRow": //$NON-NLS-1$
                    return null;
                case "getObject": //$NON-NLS-1$
                    if (isXml(types, a)) {
                        String text = rs.getString(((Integer)a[0]).intValue());
                        return text == null ? null : new XmlValue(text);
                    }
                    return MMDriver.call(rs, m, a);
                case "getClob": //$NON-NLS-1$
                    Object clob = isXml(types, a) ? null : MMDriver.call(rs, m, a);
                    return clob == null ? null : new MMClob((java.sql.Clob)clob);
                default:
                    return MMDriver.call(rs, m, a);
            }
        });
    }

    /**
     * An XML document of a result; its text is the document.
     */
    private static class XmlValue implements SQLXML {
        private final String text;

        XmlValue(String text) {
            this.text = text;
        }

        public Reader getCharacterStream() {
            return new StringReader(text);
        }

        public String toString() {
            return text;
        }
    }

    /** Whether the arguments name (by number) a column of type "xml". */
    private static boolean isXml(String[] types, Object[] args) {
        int column = args.length == 1 && args[0] instanceof Integer ? ((Integer)args[0]).intValue() : 0;
        return column > 0 && column < types.length && "xml".equals(types[column]); //$NON-NLS-1$
    }

    private static boolean isXml(Connection connection, String schema, String table, String column) throws SQLException {
        String sql = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ? AND UPPER(DOMAIN_NAME) = 'XML'"; //$NON-NLS-1$
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, schema);
            statement.setString(2, table);
            statement.setString(3, column);
            ResultSet count = statement.executeQuery();
            count.next();
            return count.getInt(1) > 0;
        }
    }
}
