/*
 * Stands in for the OpenAccess ODBC server SDK (stubs/openaccess): its Java package oajava.sql.
 */
package oajava.sql;

/**
 * The OLE attributes of a column that the server asks for with a column's specification; the IP
 * classes leave them as they are.
 */
public class xo_col_attribute {
}
