/*
 * The setters and setSoapResultSet take the paging state and the first rows, and getSubBatch
 * completes a batch and remembers the request for later fetches. After that, next() drives the
 * paging: when the cursor reaches the last held row it asks getSubBatch for the following
 * batchSize rows. getSubBatch then calls client.getResults until the range is filled, the service
 * flags the last batch, or a response brings nothing new. All rows pile up in one list offset by
 * beginRow. The one-based cursor currentRow, together with endRow and lastBatch, is the state
 * every cursor method reads. getObject converts the current row's cell text by the metadata's
 * column type.
 */
package com.brabelia.qbweb.api;

import com.brabelia.qbweb.axis.client.GetResultsFaultException;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetResults;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestId;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Results;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ResultsRequest;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Row;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.serial.SerialClob;

/**
 * Scrollable, read-only ResultSet over the rows of a SOAP request: it holds every row read so far
 * and asks the service for the next batch when next() runs past them, until the last batch.
 * <p>
 * Values are typed by their column's java.sql.Types code. Unlike JDBC, getRow() answers the
 * zero-based index of the current row, and moveToCurrentRow() steps back so that next() returns
 * the current row again; WorkingQuery's paging relies on both. Updates and the other getters are
 * not supported.
 */
public class SOAPResultSetAdapter implements ResultSet {

    // every row read so far; the first is row beginRow (zero-based)
    private final List rows = new ArrayList();

    // one-based number of the cursor's row: 0 before the first row, one past the last row after it
    private int currentRow;
    /**
     * Zero-based index of the first held row; lastHeld() and getObject offset by it, and
     * previous() never moves the cursor below it.
     */
    private int beginRow;
    // zero-based number of the last row received
    private int endRow;
    /**
     * Number of rows next() asks for at a time, rows endRow+1 through endRow+batchSize; with 0,
     * lastRow equals endRow, so the loop in getSubBatch does not run and nothing is fetched.
     */
    private int batchSize;
    /**
     * Taken from the service's last flag on each response, and set by close(); once true, neither
     * next() nor getSubBatch asks for more rows.
     */
    private boolean lastBatch;
    /**
     * Supplies the column count, names and types that findColumn and getObject read; setMetadata
     * replaces this default instance.
     */
    private SOAPResultSetMetadataAdapter metadata = new SOAPResultSetMetadataAdapter();
    /**
     * Set on the request before every getResults call, so each batch is asked for the same
     * server-side query.
     */
    private RequestId soapRequestId;
    /**
     * When null, next() never fetches and the cursor runs only over the rows already held.
     */
    private SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub client;
    /**
     * Stored by getSubBatch and passed back in by next(), so getSubBatch must have run once before
     * next() reaches the end of the held rows.
     */
    private ResultsRequest resultsRequest;

    /**
     * The paging arithmetic assumes the held rows are exactly beginRow through endRow: next()
     * requests from endRow+1 while lastHeld() counts beginRow plus the list size, and the two
     * disagree if these setters and the rows added do not match.
     */
    public void setCurrentRow(int currentRow) { this.currentRow = currentRow; }
    public void setBeginRow(int beginRow) { this.beginRow = beginRow; }
    public void setEndRow(int endRow) { this.endRow = endRow; }
    public void setBatchSize(int batchSize) { this.batchSize = batchSize; }
    public void setLastBatch(boolean lastBatch) { this.lastBatch = lastBatch; }
    public void setMetadata(SOAPResultSetMetadataAdapter metadata) { this.metadata = metadata; }
    public void setSoapRequestId(RequestId soapRequestId) { this.soapRequestId = soapRequestId; }
    public void setClient(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub client) { this.client = client; }

    /**
     * Adds the rows of a results batch after those held.
     */
    public void setSoapResultSet(Results results) {
        // Rows are appended in call order with no check of their row numbers, so a row's place in
        // the list alone decides which cursor position reads it.
        rows.addAll(results.getData().getRows());
    }

    /**
     * Completes the batch of rows startRow to lastRow (zero-based, inclusive): the service may have
     * sent only the rows up to rowCount, so the rest is asked for with the request until lastRow or
     * the last row of the query is reached. The request is kept for the batches next() fetches.
     */
    public void getSubBatch(int startRow, int lastRow, int rowCount, ResultsRequest request)
        throws SQLException, GetResultsFaultException, RemoteException {
        // Kept for next(), which has no request of its own to pass.
        resultsRequest = request;
        // Starting at the larger bound skips rows the service already sent: startRow 0, lastRow 99
        // and rowCount 49 give a first request for 50 to 99, and each later pass continues after
        // the last row received.
        for (int from = Math.max(startRow, rowCount + 1); from <= lastRow && !lastBatch; from = endRow + 1) {
            // The one request object is changed and sent again on every pass, so after the method
            // returns it holds the range of the last call.
            request.setRequestId(soapRequestId);
            request.setStartRow(from);
            request.setEndRow(lastRow);
            GetResults getResults = new GetResults();
            getResults.setResultsRequest(request);
            Results results = client.getResults(getResults).get_return();
            // Read before the empty check below, so a final response that brings no rows still
            // stops all further fetching.
            lastBatch = results.getData().getLast();
            // Without this break an answer that adds nothing would leave from unchanged and repeat
            // the same request forever.
            if (results.getEndRow() < from) {
                break; // no row came
            }
            // Advancing endRow is what moves from forward for the next pass and what next() builds
            // its following range on.
            endRow = results.getEndRow();
            setSoapResultSet(results);
        }
    }

    // one-based number of the last row held
    private int lastHeld() {
        // Example: beginRow 20 with 10 rows held gives 30, so the held rows are one-based 21 to
        // 30.
        return beginRow + rows.size();
    }

    public boolean next() throws SQLException {
        // Fetches only when the cursor sits on or past the last held row. The two service
        // exceptions are wrapped because next() may declare only SQLException.
        if (currentRow >= lastHeld() && !lastBatch && client != null) {
            try {
                // Example: batchSize 10 and endRow 9 ask for rows 10 to 19; rowCount is endRow, so
                // getSubBatch starts right after the rows held.
                getSubBatch(endRow + 1, endRow + batchSize, endRow, resultsRequest);
            } catch (GetResultsFaultException e) {
                throw new SQLException(e.getMessage(), e);
            } catch (RemoteException e) {
                throw new SQLException(e.getMessage(), e);
            }
        }
        // The cursor stops one past the last held row, so repeated calls at the end leave it there
        // and isAfterLast() stays true.
        if (currentRow <= lastHeld()) {
            currentRow++;
        }
        // False when the fetch brought nothing, that is, at the end of the query or after a
        // response with no new rows; a later next() asks again unless lastBatch was set.
        return currentRow <= lastHeld();
    }

    public boolean previous() {
        // With beginRow 20 and the cursor on row 21, the cursor moves to 20, the position before
        // the first held row, and the call answers false.
        if (currentRow > beginRow) {
            currentRow--;
        }
        return currentRow > beginRow;
    }

    /**
     * @return the zero-based index of the current row
     */
    public int getRow() {
        // Example: on the first row of the query currentRow is 1, so the answer is 0.
        return currentRow - 1;
    }

    /**
     * Steps back one row, so that next() returns the current row again.
     */
    public void moveToCurrentRow() {
        // Because the cursor then sits below the last held row, the following next() only
        // increments it and never triggers a fetch.
        previous();
    }

    public boolean isLast() {
        // The isEmpty test is needed because with no rows held the cursor and lastHeld() can both
        // equal beginRow, which would otherwise read as being on the last row.
        return lastBatch && !rows.isEmpty() && currentRow == lastHeld();
    }

    public boolean isAfterLast() {
        // After close() the held rows are gone and lastHeld() drops to beginRow, so any cursor
        // that had moved past beginRow also reads as after the last row.
        return currentRow > lastHeld();
    }

    public ResultSetMetaData getMetaData() { return metadata; }

    public int findColumn(String columnLabel) throws SQLException {
        // Columns are one-based and names are compared ignoring case; with duplicate names the
        // first match wins.
        for (int i = 1; i <= metadata.getColumnCount(); i++) {
            if (metadata.getColumnName(i).equalsIgnoreCase(columnLabel)) {
                return i;
            }
        }
        // No column matched; the message is looked up under this key with the label filled in.
        throw new SQLException(QBWebPlugin.Util.getString("SOAPResultSetAdapter.No_column_{0}", new Object[] {columnLabel})); //$NON-NLS-1$
    }

    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    public Object getObject(int columnIndex) throws SQLException {
        int type = metadata.getColumnType(columnIndex);
        // Precondition: the cursor must be on a held row, beginRow < currentRow <= lastHeld(), or
        // the list lookup throws IndexOutOfBoundsException. Example: beginRow 20 and currentRow 21
        // read list index 0.
        String value = ((Cell) ((Row) rows.get(currentRow - 1 - beginRow)).getCells().get(columnIndex - 1)).getValue();
        // A null cell stays null whatever the column type, before any parsing.
        if (value == null) {
            return null;
        }
        // The parsers throw their runtime exceptions, such as NumberFormatException or
        // IllegalArgumentException, on text that does not fit the column type.
        switch (type) {
            // TINYINT and SMALLINT widen to Integer rather than Byte or Short.
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return Integer.valueOf(value);
            case Types.BIGINT: return Long.valueOf(value);
            case Types.REAL: return Float.valueOf(value);
            case Types.FLOAT: case Types.DOUBLE: return Double.valueOf(value);
            case Types.DECIMAL: case Types.NUMERIC: return new BigDecimal(value);
            // Boolean.valueOf is true only for "true" in any case, so a cell holding "1" gives
            // false.
            case Types.BIT: case Types.BOOLEAN: return Boolean.valueOf(value);
            // The JDBC escape formats apply: yyyy-[m]m-[d]d for dates, hh:mm:ss for times,
            // yyyy-[m]m-[d]d hh:mm:ss[.f...] for timestamps.
            case Types.DATE: return Date.valueOf(value);
            case Types.TIME: return Time.valueOf(value);
            case Types.TIMESTAMP: return Timestamp.valueOf(value);
            // Character and all remaining types come back as the raw cell text.
            default: return value;
        }
    }

    public Clob getClob(int columnIndex) throws SQLException {
        // The value goes through the typed conversion first, so the clob holds that object's
        // toString: an INTEGER cell of "007" gives "7".
        Object value = getObject(columnIndex);
        return value == null ? null : new SerialClob(value.toString().toCharArray());
    }

    /**
     * Drops the rows held; the request itself is ended by the connection.
     */
    public void close() {
        // Dropping the rows moves lastHeld() back to beginRow, so next() stops returning rows and
        // getObject can no longer read any.
        rows.clear();
        // Prevents next() from fetching again after close().
        lastBatch = true;
    }

    /**
     * Returned rather than thrown so each stub below can write throw unsupported() and satisfy the
     * compiler with a throw statement.
     */
    private static SQLException unsupported() {
        return new SQLFeatureNotSupportedException();
    }

    /**
     * From here every method throws SQLFeatureNotSupportedException, a subclass of SQLException,
     * so values can be read only through getObject and getClob(int).
     */
    public boolean wasNull() throws SQLException { throw unsupported(); }
    public String getString(int a) throws SQLException { throw unsupported(); }
    public boolean getBoolean(int a) throws SQLException { throw unsupported(); }
    public byte getByte(int a) throws SQLException { throw unsupported(); }
    public short getShort(int a) throws SQLException { throw unsupported(); }
    public int getInt(int a) throws SQLException { throw unsupported(); }
    public long getLong(int a) throws SQLException { throw unsupported(); }
    public float getFloat(int a) throws SQLException { throw unsupported(); }
    public double getDouble(int a) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(int a, int b) throws SQLException { throw unsupported(); }
    public byte[] getBytes(int a) throws SQLException { throw unsupported(); }
    public Date getDate(int a) throws SQLException { throw unsupported(); }
    public Time getTime(int a) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int a) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(int a) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(int a) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(int a) throws SQLException { throw unsupported(); }
    public String getString(String a) throws SQLException { throw unsupported(); }
    public boolean getBoolean(String a) throws SQLException { throw unsupported(); }
    public byte getByte(String a) throws SQLException { throw unsupported(); }
    public short getShort(String a) throws SQLException { throw unsupported(); }
    public int getInt(String a) throws SQLException { throw unsupported(); }
    public long getLong(String a) throws SQLException { throw unsupported(); }
    public float getFloat(String a) throws SQLException { throw unsupported(); }
    public double getDouble(String a) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(String a, int b) throws SQLException { throw unsupported(); }
    public byte[] getBytes(String a) throws SQLException { throw unsupported(); }
    public Date getDate(String a) throws SQLException { throw unsupported(); }
    public Time getTime(String a) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String a) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(String a) throws SQLException { throw unsupported(); }
    public InputStream getUnicodeStream(String a) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(String a) throws SQLException { throw unsupported(); }
    public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
    public void clearWarnings() throws SQLException { throw unsupported(); }
    public String getCursorName() throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(int a) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(String a) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(int a) throws SQLException { throw unsupported(); }
    public BigDecimal getBigDecimal(String a) throws SQLException { throw unsupported(); }
    public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
    public boolean isFirst() throws SQLException { throw unsupported(); }
    public void beforeFirst() throws SQLException { throw unsupported(); }
    public void afterLast() throws SQLException { throw unsupported(); }
    public boolean first() throws SQLException { throw unsupported(); }
    public boolean last() throws SQLException { throw unsupported(); }
    public boolean absolute(int a) throws SQLException { throw unsupported(); }
    public boolean relative(int a) throws SQLException { throw unsupported(); }
    public void setFetchDirection(int a) throws SQLException { throw unsupported(); }
    public int getFetchDirection() throws SQLException { throw unsupported(); }
    public void setFetchSize(int a) throws SQLException { throw unsupported(); }
    public int getFetchSize() throws SQLException { throw unsupported(); }
    public int getType() throws SQLException { throw unsupported(); }
    public int getConcurrency() throws SQLException { throw unsupported(); }
    public boolean rowUpdated() throws SQLException { throw unsupported(); }
    public boolean rowInserted() throws SQLException { throw unsupported(); }
    public boolean rowDeleted() throws SQLException { throw unsupported(); }
    public void updateNull(int a) throws SQLException { throw unsupported(); }
    public void updateBoolean(int a, boolean b) throws SQLException { throw unsupported(); }
    public void updateByte(int a, byte b) throws SQLException { throw unsupported(); }
    public void updateShort(int a, short b) throws SQLException { throw unsupported(); }
    public void updateInt(int a, int b) throws SQLException { throw unsupported(); }
    public void updateLong(int a, long b) throws SQLException { throw unsupported(); }
    public void updateFloat(int a, float b) throws SQLException { throw unsupported(); }
    public void updateDouble(int a, double b) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(int a, BigDecimal b) throws SQLException { throw unsupported(); }
    public void updateString(int a, String b) throws SQLException { throw unsupported(); }
    public void updateBytes(int a, byte[] b) throws SQLException { throw unsupported(); }
    public void updateDate(int a, Date b) throws SQLException { throw unsupported(); }
    public void updateTime(int a, Time b) throws SQLException { throw unsupported(); }
    public void updateTimestamp(int a, Timestamp b) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int a, Reader b, int c) throws SQLException { throw unsupported(); }
    public void updateObject(int a, Object b, int c) throws SQLException { throw unsupported(); }
    public void updateObject(int a, Object b) throws SQLException { throw unsupported(); }
    public void updateNull(String a) throws SQLException { throw unsupported(); }
    public void updateBoolean(String a, boolean b) throws SQLException { throw unsupported(); }
    public void updateByte(String a, byte b) throws SQLException { throw unsupported(); }
    public void updateShort(String a, short b) throws SQLException { throw unsupported(); }
    public void updateInt(String a, int b) throws SQLException { throw unsupported(); }
    public void updateLong(String a, long b) throws SQLException { throw unsupported(); }
    public void updateFloat(String a, float b) throws SQLException { throw unsupported(); }
    public void updateDouble(String a, double b) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(String a, BigDecimal b) throws SQLException { throw unsupported(); }
    public void updateString(String a, String b) throws SQLException { throw unsupported(); }
    public void updateBytes(String a, byte[] b) throws SQLException { throw unsupported(); }
    public void updateDate(String a, Date b) throws SQLException { throw unsupported(); }
    public void updateTime(String a, Time b) throws SQLException { throw unsupported(); }
    public void updateTimestamp(String a, Timestamp b) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String a, InputStream b, int c) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String a, Reader b, int c) throws SQLException { throw unsupported(); }
    public void updateObject(String a, Object b, int c) throws SQLException { throw unsupported(); }
    public void updateObject(String a, Object b) throws SQLException { throw unsupported(); }
    public void insertRow() throws SQLException { throw unsupported(); }
    public void updateRow() throws SQLException { throw unsupported(); }
    public void deleteRow() throws SQLException { throw unsupported(); }
    public void refreshRow() throws SQLException { throw unsupported(); }
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }
    public void moveToInsertRow() throws SQLException { throw unsupported(); }
    public Statement getStatement() throws SQLException { throw unsupported(); }
    public Object getObject(int a, Map b) throws SQLException { throw unsupported(); }
    public Ref getRef(int a) throws SQLException { throw unsupported(); }
    public Blob getBlob(int a) throws SQLException { throw unsupported(); }
    public Array getArray(int a) throws SQLException { throw unsupported(); }
    public Object getObject(String a, Map b) throws SQLException { throw unsupported(); }
    public Ref getRef(String a) throws SQLException { throw unsupported(); }
    public Blob getBlob(String a) throws SQLException { throw unsupported(); }
    /**
     * Unlike getClob(int), the by-label form is not supported; callers must resolve the index with
     * findColumn first.
     */
    public Clob getClob(String a) throws SQLException { throw unsupported(); }
    public Array getArray(String a) throws SQLException { throw unsupported(); }
    public Date getDate(int a, Calendar b) throws SQLException { throw unsupported(); }
    public Date getDate(String a, Calendar b) throws SQLException { throw unsupported(); }
    public Time getTime(int a, Calendar b) throws SQLException { throw unsupported(); }
    public Time getTime(String a, Calendar b) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int a, Calendar b) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String a, Calendar b) throws SQLException { throw unsupported(); }
    public URL getURL(int a) throws SQLException { throw unsupported(); }
    public URL getURL(String a) throws SQLException { throw unsupported(); }
    public void updateRef(int a, Ref b) throws SQLException { throw unsupported(); }
    public void updateRef(String a, Ref b) throws SQLException { throw unsupported(); }
    public void updateBlob(int a, Blob b) throws SQLException { throw unsupported(); }
    public void updateBlob(String a, Blob b) throws SQLException { throw unsupported(); }
    public void updateClob(int a, Clob b) throws SQLException { throw unsupported(); }
    public void updateClob(String a, Clob b) throws SQLException { throw unsupported(); }
    public void updateArray(int a, Array b) throws SQLException { throw unsupported(); }
    public void updateArray(String a, Array b) throws SQLException { throw unsupported(); }
    public RowId getRowId(int a) throws SQLException { throw unsupported(); }
    public RowId getRowId(String a) throws SQLException { throw unsupported(); }
    public void updateRowId(int a, RowId b) throws SQLException { throw unsupported(); }
    public void updateRowId(String a, RowId b) throws SQLException { throw unsupported(); }
    public int getHoldability() throws SQLException { throw unsupported(); }
    /**
     * isClosed is not answered either, so callers cannot tell from the adapter whether close() has
     * run.
     */
    public boolean isClosed() throws SQLException { throw unsupported(); }
    public void updateNString(int a, String b) throws SQLException { throw unsupported(); }
    public void updateNString(String a, String b) throws SQLException { throw unsupported(); }
    public void updateNClob(int a, NClob b) throws SQLException { throw unsupported(); }
    public void updateNClob(String a, NClob b) throws SQLException { throw unsupported(); }
    public NClob getNClob(int a) throws SQLException { throw unsupported(); }
    public NClob getNClob(String a) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(int a) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(String a) throws SQLException { throw unsupported(); }
    public void updateSQLXML(int a, SQLXML b) throws SQLException { throw unsupported(); }
    public void updateSQLXML(String a, SQLXML b) throws SQLException { throw unsupported(); }
    public String getNString(int a) throws SQLException { throw unsupported(); }
    public String getNString(String a) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(int a) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(String a) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateBlob(int a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateBlob(String a, InputStream b, long c) throws SQLException { throw unsupported(); }
    public void updateClob(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateClob(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateNClob(int a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateNClob(String a, Reader b, long c) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int a, Reader b) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String a, Reader b) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int a, Reader b) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String a, Reader b) throws SQLException { throw unsupported(); }
    public void updateBlob(int a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateBlob(String a, InputStream b) throws SQLException { throw unsupported(); }
    public void updateClob(int a, Reader b) throws SQLException { throw unsupported(); }
    public void updateClob(String a, Reader b) throws SQLException { throw unsupported(); }
    public void updateNClob(int a, Reader b) throws SQLException { throw unsupported(); }
    public void updateNClob(String a, Reader b) throws SQLException { throw unsupported(); }
    /**
     * The typed getObject overloads throw too; only the untyped getObject, by index or label, does
     * the conversion.
     */
    public <T> T getObject(int a, Class<T> b) throws SQLException { throw unsupported(); }
    public <T> T getObject(String a, Class<T> b) throws SQLException { throw unsupported(); }
    public <T> T unwrap(Class<T> a) throws SQLException { throw unsupported(); }
    public boolean isWrapperFor(Class<?> a) throws SQLException { throw unsupported(); }
}
