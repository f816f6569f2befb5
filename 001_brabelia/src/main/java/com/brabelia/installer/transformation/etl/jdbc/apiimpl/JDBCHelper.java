/*
 * Static helpers that pass JDBC metadata requests for tables, columns, schemas, primary keys and
 * indexes to one shared JDBCMetaDataReader, narrowing some results to null. Two formatters turn a
 * row of values into readable text, one listing each value and one each value's class, for use in
 * error logs.
 */
package com.brabelia.installer.transformation.etl.jdbc.apiimpl;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.common.jdbc.metadata.UniqueKey;
import com.brabelia.installer.jdbc.metadata.JDBCMetaDataReader;

import java.sql.DatabaseMetaData;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collection;

public class JDBCHelper {
    
    /**
     * Shared by every static method; all metadata reads go through this one reader.
     */
    private static JDBCMetaDataReader metaDataReader = new JDBCMetaDataReader();
    /**
     * SQL LIKE pattern that matches any name; readColumns uses it so all columns of the target are
     * returned.
     */
    private static final String WILDCARD_PATTERN = "%";

    public static Table readResultsColumnMetadata(ResultSetMetaData metadata, String tableName) throws BrabeLiaException, SQLException {
        return metaDataReader.getColumnMetaData(metadata, tableName) ;
    }

    public static Collection readColumns(DatabaseMetaData metadata, String catalogName, String schemaName, String targetName) throws BrabeLiaException, SQLException {
        Collection columns = metaDataReader.readColumns(metadata, catalogName, schemaName, targetName, WILDCARD_PATTERN);
        return columns;
    }

    public static Collection readSchemas(DatabaseMetaData metadata) throws BrabeLiaException, SQLException {
        Collection schemas = metaDataReader.readSchemas(metadata);
        // An empty result is turned into null after printing a notice, so callers only need a null
        // check.
        if (schemas ==  null || schemas.isEmpty()) {
            System.out.println("NO SCHEMAS");
            return null;
	    }
        return schemas;
    }

    public static Table readTableMetadata(DatabaseMetaData metadata, String targetName, String catName, String schemaName) throws BrabeLiaException, SQLException {
        Collection tables = metaDataReader.readTables(metadata, catName, schemaName, targetName, null);
        if (tables == null || tables.isEmpty()) {
        	return null;
        }
        // Exactly one match is required; if the name matches two tables, null is returned just as
        // for no match.
        if (tables.size() == 1) {
            Table targetTable = (Table) tables.iterator().next();
            return targetTable;
        }
        return null;
    }

    public static UniqueKey readPrimaryKey(DatabaseMetaData metadata, Table table, String catName, String schemaName) throws BrabeLiaException, SQLException {
        UniqueKey key = metaDataReader.readPrimaryKey(metadata, catName, schemaName, table, false);
        return key;
    }

    public static Collection readIndexes(DatabaseMetaData metadata, Table table, String catName, String schemaName) throws BrabeLiaException, SQLException {
        Collection indexes = metaDataReader.readIndexes(metadata, catName, schemaName, table);
        return indexes;
    }

    public static String toString(Object[] objs) {
        StringBuffer value = new StringBuffer("Row of data: \n");
        // A null array yields a fixed message rather than an exception; e.g. {5, null} gives the
        // lines Column: 0 with Value: 5 and Column: 1 with Value: NULL.
        if (objs == null) {
            value.append(" no values for row");
        } else {
            for (int i=0; i<objs.length; i++) {
                Object o = objs[i];
                value.append("\nColumn: " + i);
                value.append("\t  Value: ");
                value.append((o==null ? "NULL" : o.toString()));
            }
       	}
        return value.toString();
    }
    
    public static String toType(Object[] objs) {
        StringBuffer value = new StringBuffer("Row of data types: \n");
        if (objs == null) {
            value.append(" no values to determine datatypes for row");
        } else {
            for (int i=0; i<objs.length; i++) {
                Object o = objs[i];
                value.append("\nColumn: " + i);
                value.append("\t  Type: ");
                // Null elements are reported in place of a class name; e.g. {"a"} gives Column: 0
                // with Type: java.lang.String.
                if (o == null) {
                    value.append("\t  Type: null object");
                } else {
                    value.append(o.getClass().getName());
                }
            }
       	}
        return value.toString();
    }

}
