/*
 * Stands in for the OpenAccess ODBC server SDK (stubs/openaccess): its Java package oajava.sql.
 */
package oajava.sql;

/**
 * A statement of an IP connection, as the server calls it. Column indexes start at 0; calls
 * return 0 on success and -1 on failure, whose details sqlipError then gives.
 */
public interface sqlip_stmt {

    int sqlipPrepareStmt(String sqlString);

    /**
     * Executes the prepared statement; the holder gets the update count, or -1 for a query.
     */
    int sqlipOpenCursor(xo_int rowsInResultSetOrUpdateCount);

    int sqlipGetNumcols(xo_int numcols);

    int sqlipGetColspec(int iColumnIndex, xo_int atiDataTypeCode, xo_int isNullable, StringBuffer ColumnName,
                        xo_int ColumnLength, xo_int ColumnPrecision, xo_int ColumnScale,
                        xo_col_attribute oleColumnAttributes, xo_int oleColumnFlags);

    /**
     * Moves to the next row: 0 on a row, 1 at the end, 2 at the end of a fetch block (the cursor
     * stays; the next call moves on), -1 on failure.
     */
    int sqlipFetchRow();

    /**
     * @return the value of the column in the current row; the holders get its type code, -1 for a
     *         null value (else 0) and the error flag
     */
    Object sqlipGetColval(int columnIndex, xo_int atiDataTypeCode, xo_int isValueNull, xo_int errorFlag);

    int sqlipCloseCursor();

    int sqlipCloseStmt();

    int sqlipError(StringBuffer state, xo_int nativeCode, StringBuffer errorMessage);
}
