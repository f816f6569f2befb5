package com.brabelia.qbweb.api;

import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.api.impl.CLOBURLResourceImpl;
import com.brabelia.qbweb.api.impl.LongStringValueURLResource;
import com.brabelia.qbweb.api.impl.XMLURLResourceImpl;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;
import com.brabelia.qbweb.util.QueryUtil;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * Represents a query to be executed.
 * 
 */
public class WorkingQuery extends QueryModel {
    
    private static final String BLANK = "";
    private static final String CLOB_TYPE = "clob"; //$NON-NLS-1$
    
    // ===========================================================================================================================
    //	Instance fields

    /** User assigned (optional) name for this query. */
    private String name = BLANK;
    
    /** The result set of the executed query. */
    private ResultSet rs = null;
    
    /** currentSet: The list containing the chunk of data actually being displayed */
    private List currentSet = null;
    
    /** columnInfo: The list of information about the return columns, colname, datatype, displaysize. */
    private List columnInfo = null;

    /**
     * Set as a side effect of isXMLResultSet, so it follows the last result set checked.
     */
    private boolean xml = false;
    
    /**
     * True after a forward move or a fresh load, false after a backward move. It chooses how far
     * setPreviousSet steps back.
     */
    private boolean next = true;
    
    private int currentRow = 0;
    private int columnCount = 0;
    
    /** currentStartPos: The current startRow of last chunk of data returned. */
    private int currentStartPos = 0;
    
    /** currentEndPos: The current endRow of last chunk of data returned. */
    private int currentEndPos = 0;
    
    /** maxsize: The max number of rows to be delivered in a single chunk */
    private int maxsize = 0;
    
    /** currentRowCount: The current number of rows delivered */
    private int currentRowCount = 0;
    
    /** workSetCount: The number of rows in the current working set - stored when we process the 
     * working set from the result set*/
    private int workSetCount = 0;
    
    /**
     * -1 until a caller sets an update count.
     */
    private int updateCount = -1;
    
    private int lastSetCount = 0;
    
    // ===========================================================================================================================
    //  Constants

    /** Number of characters shown for long values. */
    private static final int LONG_STRING_DISPLAY_VALUE_LENGTH = 51;
    
    // ===========================================================================================================================
    //  Constructors

    /**
     * Construct a WorkingQuery.
     * @param pId treeNode id
     * @param pSQLName name of Query
     * @param pSQLString SQL String representing this Query
     * @param pPartialResultsFlag boolean flag indicating result set is partial
     * @param pRecordCount number of rows found in ResultSet
     * @param pErrorFlag boolean flag indicating an error in execution
     * @param startTime time in ms when statement execution begun
     * @param endTime time in ms when statement execution ended and results are realized
     */
    public WorkingQuery(final Integer pId, final String pSQLName, final String pSQLString, final boolean pPartialResultsFlag, final long pRecordCount, final boolean pErrorFlag, final long startTime, final long endTime) {
        super(pId, pSQLName, pSQLString, pPartialResultsFlag, pRecordCount, pErrorFlag, startTime, endTime);
    }
    
    public WorkingQuery() {
    }

    // ===========================================================================================================================
    //  Methods

    public void setName(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    public List getCurrentSet() {
        return currentSet;
    }
    public ResultSet getRs() {
        return rs;
    }
    public void setCurrentSet(final List list, final int currentStartPos, final int currentEndPos) {
        currentSet = list;
        this.currentStartPos = currentStartPos;
        this.currentEndPos = currentEndPos;
    }
    /**
     * Column count must be stored before either loader runs, because both loops and
     * createColumnInfo read the field, not the metadata.
     */
    public void setRs(final ResultSet set) throws SQLException {
        rs = set;
        if ( rs != null ) { 
            setColumnCount(rs.getMetaData().getColumnCount());
            if ( isXMLResultSet(rs) ) {
                processXMLResultset(rs);            
            } else {
                processStandardResultset(rs);
            }
        }
        
    }
    
    /**
     * Loads the first chunk of at most maxsize rows. With maxsize 0 no row is read and the chunk
     * is empty. The local currentSet and currentRowCount shadow the fields of the same name.
     */
    public void processStandardResultset(final ResultSet rs) throws SQLException {
        final List currentSet = new ArrayList();
        int currentRowCount = 0;
        try {

            // Do not load more than <code>maxsize</code> data records
            while ( (currentRowCount < getMaxsize()) && (rs.next()) ) {
                // currentRow counts rows across chunks and is never reset here, so calling this
                // twice continues the numbering.
                currentRow++;
                currentRowCount++;
                final List columnValues = new ArrayList(columnCount);

                for ( int i = 1; i <= columnCount; i++ ) {
                    final String type = rs.getMetaData().getColumnTypeName(i);
                    Object object = null;

                    columnValues.add(processCellValue(rs, i));
                } // for (column criteria)

                currentSet.add(columnValues);
            } // for
            createColumnInfo();
            setHighwaterRecordCount(currentRow);
            // Either we have received all of the results or we have reached the configured results limit.
            // If this is true then for this instance we have gone as far as we can go.
            if ( rs.isLast() || rs.isAfterLast() || isErrorFlag() ) {
                setHaveNavigatedToEndOfResults(true);
            }
            initCurrentSet(currentSet, currentRow);
        } catch (final SQLException se) {
            final Object[] params = new Object[] {getClass().getName(), se};
            final String msg = QBWebPlugin.Util.getString("WorkingQuery.SQL_Exception_in_setRs()", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
            for (final Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se); exceptions.hasNext(); ) {
                final Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
            throw se;
        } 
        
    }
    
    /**
     * Turns one cell into its display value. A null CLOB falls back to getObject. A non-null CLOB
     * becomes a resource holding its first characters. Strings longer than 51 characters become a
     * long-string resource.
     */
    public Object processCellValue(final ResultSet rs, final int column) throws SQLException {
        final String type = rs.getMetaData().getColumnTypeName(column);
        Object object = null;
        if ( CLOB_TYPE.equalsIgnoreCase(type) ) {
            final Clob clob = rs.getClob(column);
            if ( clob == null ) {
                object = rs.getObject(column);
            } else {
                object = createCLOBResource(rs.getClob(column));
            }
        } else {
            object = rs.getObject(column);
        }
        // A CLOB resource is not a String, so it is never wrapped a second time here.
        if ( object instanceof String ) {
            final String value = (String) object;
            if ( value.length() > LONG_STRING_DISPLAY_VALUE_LENGTH ) {
                object = createStringResource(value);
            }
        }

        return QueryUtil.formatForDisplay(rs.getMetaData().getColumnType(column), object);
    }

    /**
     * Same paging as the standard loader, but each cell becomes an XML resource labelled with its
     * row number.
     */
    public void processXMLResultset(final ResultSet rs) throws SQLException {
        final List currentSet = new ArrayList();
        int currentRowCount = 0;
        try {
            //do not load more than <code>maxsize</code> data records
            while ( (currentRowCount < getMaxsize()) && (rs.next()) ) { 
                currentRow++;
                currentRowCount++;
                final List columnValues = new ArrayList(columnCount);
                for ( int i = 1; i <= columnCount; i++ ) {
                    columnValues.add(createXMLResource(rs.getObject(i), currentRow));
                } // for (column criteria)
                currentSet.add(columnValues);
            } // for
            createColumnInfo();
            setHighwaterRecordCount(currentRow);
            // Either we have received all of the results or we have reached the configured results limit.
            // If this is true then for this instance we have gone as far as we can go.
            if ( rs.isLast() || rs.isAfterLast() || isErrorFlag() ) {
                setHaveNavigatedToEndOfResults(true);
            }
            initCurrentSet(currentSet, currentRow);
        } catch (final SQLException se) {
            final Object[] params = new Object[] {getClass().getName(), se};
            final String msg = QBWebPlugin.Util.getString("WorkingQuery.SQL_Exception_in_setRs()", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
            for (final Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se); exceptions.hasNext(); ) {
                final Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
            throw se;
        } 
    }

    /**
     * Given a CLOB Object, extract the char Reader and return a ClobURLResource.
     */
    private URLResource createCLOBResource(final Object value) {
        if ( value == null ) {
            return null;
        }
        final CLOBURLResourceImpl resource = new CLOBURLResourceImpl();
        try {
            final Reader reader = ((Clob) value).getCharacterStream();
            final StringBuffer buf = new StringBuffer();
            int c;
            int count = 0;
            // count is pre-incremented, so at most 50 characters are read when the limit is 51. A
            // shorter CLOB stops at end of stream.
            while ( ((++count) < LONG_STRING_DISPLAY_VALUE_LENGTH) && ((c = reader.read()) != -1) ) {
                buf.append((char) c);
            }
            reader.close();
            resource.setString(buf.toString());
            resource.setValue(value);

        } catch (final SQLException err) {
            final Object[] params = new Object[] {getClass().getName(), err};
            final String msg = QBWebPlugin.Util.getString("WorkingQuery.SQL_Exception_in_createClobResource()", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, err, msg);
            for (final Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(err); exceptions.hasNext(); ) {
                final Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
        } catch (final IOException err) {
            final Object[] params = new Object[] {getClass().getName(), err};
            final String msg = QBWebPlugin.Util.getString("WorkingQuery.IOException_in_createClobResource()", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, err, msg);
            for (final Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(err); exceptions.hasNext(); ) {
                final Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
        }
        return resource;
    }

    private URLResource createXMLResource(final Object value, final int rowNumber) {
        if ( value == null ) {
            return null;
        }

        final XMLURLResourceImpl resource = new XMLURLResourceImpl();
        // The label is the row number after this row was counted. For example, the third row reads
        // "XMLDocument3".
        resource.setString(new StringBuffer().append("XMLDocument").append(rowNumber).toString()); //$NON-NLS-1$
        resource.setValue(value);

        return resource;

    }    
    
    /**
     * Reads name, type name and display size for columns 1 to columnCount from the field rs. Both
     * rs and columnCount must already be set.
     */
    public void createColumnInfo() throws SQLException {
        final List columnNames = new ArrayList();

        for ( int i = 1; i <= columnCount; i++ ) {
            final ColumnInfo columnInfo = new ColumnInfo();
            columnInfo.setColumnName(rs.getMetaData().getColumnName(i));
            columnInfo.setDataType(rs.getMetaData().getColumnTypeName(i));
            columnInfo.setColumnSize(rs.getMetaData().getColumnDisplaySize(i));
            columnNames.add(columnInfo);
        }

        setColumnInfo(columnNames);        
    }
    
    /**
     * A fresh load always shows positions 1 to currentRow.
     */
    public void initCurrentSet(final List currentSet, final int currentRow) {
        setCurrentSet(currentSet, 1, currentRow);
    }
    
    /**
     * @return Returns the columnInfo.
     */
    public List getColumnInfo() {
        return this.columnInfo;
    }
    /**
     * @param columnInfo The columnInfo to set.
     */
    public void setColumnInfo(final List columnInfo) {
        this.columnInfo = columnInfo;
    }
    /**
     * @return Returns the xml.
     */
    public boolean isXml() {
        return this.xml;
    }

    /**
     * @return Returns the currentStartPos.
     */
    public int getCurrentStartPos() {
        return this.currentStartPos;
    }
    /**
     * @param start The currentStartPos to set.
     */
    public void setCurrentStartPos(final int start) {
        this.currentStartPos = start;
    }
    /**
     * @return Returns the currentEndPos.
     */
    public int getCurrentEndPos() {
        return this.currentEndPos;
    }
    /**
     * @param end The currentEndPos to set.
     */
    public void setCurrentEndPos(final int end) {
        this.currentEndPos = end;
    }
    
    /**
     * Reads the next chunk of at most maxsize rows from the cursor's current position, continuing
     * the row numbering in currentRow, which counts rows read forward across all chunks.
     */
    public void setNextSet() throws SQLException {
        final List currentSet = new ArrayList();
        List columnValues = new ArrayList();
        int columnCount = 0;
        int currentRowCount = 0;
        
        try {
            if ( rs != null ) {
                
                // Marks the last move as forward, so that setPreviousSet steps back past this
                // chunk's workSetCount rows rather than by two whole chunks.
                next = true;
                
                columnCount = rs.getMetaData().getColumnCount();

                while ( (currentRowCount < getMaxsize()) && (rs.next()) ) { // do not load more than <code>maxsize</code> data records
                    currentRow++;
                    currentRowCount++;
                    columnValues = new ArrayList();

                    for ( int j = 1; j <= columnCount; j++ ) { // for (column criteria).
                        Object object = rs.getObject(j);
                        // The XML check runs for every cell. It also refreshes the xml flag, so
                        // isXml() reflects the most recent chunk.
                        if ( isXMLResultSet(rs) ) {
                            final Object value = rs.getClob(j);
                            object = createXMLResource((value != null ? value : rs.getObject(j)), currentRow);
                        } else {
                            object = processCellValue(rs, j);
                        }
                        columnValues.add(object);
                    } // for
                    
                    currentSet.add(columnValues);
                } // for
                
                // setPreviousSet reads lastSetCount to number XML rows when it steps back. It may
                // be less than maxsize when the final chunk is short.
                lastSetCount = currentRowCount;

                // The start position always advances by a full maxsize, even when fewer rows were
                // read. For example, with maxsize 10 the starts go 1, 11, 21.
                setCurrentStartPos(getCurrentStartPos() + getMaxsize());

                // The highwater mark only grows, so paging back and then forward again never
                // lowers it.
                if (currentRow > getHighwaterRecordCount()) {
                    setHighwaterRecordCount(currentRow);
                }
                            
                // Kept so that a following setPreviousSet knows how many rows this chunk moved the
                // cursor past.
                workSetCount = currentRowCount;

                // If true then we have reached the results limit.
                if ( rs.isLast() || rs.isAfterLast() || isErrorFlag() ) {
                    setHaveNavigatedToEndOfResults(true);
                }

                setCurrentSet(currentSet, getCurrentStartPos(), currentRow);
            } // if
        } catch (final SQLException se) {
            final Object[] params = new Object[] {getClass().getName(), se};
            final String msg = QBWebPlugin.Util.getString("WorkingQuery.SQLException_in_set_current_set", params); //$NON-NLS-1$
            QBWebPlugin.Util.log(IStatus.ERROR, se, msg);
            for (final Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se); exceptions.hasNext(); ) {
                final Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
            throw se;
        }
    }

    /**
     * Moves the cursor back to the start of the previous chunk and rereads up to maxsize rows. The
     * cursor must be scrollable, because previous() and getRow() are used.
     */
    public void setPreviousSet() throws SQLException {
        final List currentSet = new ArrayList();
        List columnValues = new ArrayList();
        int columnCount = 0;
        currentRowCount = 0;
        
        try {
            if ( rs != null ) { // step back to the previous chunk
                
                columnCount = rs.getMetaData().getColumnCount();

                // A snapshot of the row reached before stepping back. Every target row below is
                // computed from it.
                final int getRow = currentRow;

                // After a forward move the cursor sits past the current chunk. For example, with
                // maxsize 10 and rows 11-20 shown, currentRow is 20 and workSetCount is 10, so the
                // target is row 0, the position before row 1.
                if (next) {     
                    // After last
                    if (rs.isAfterLast()) {
                        // After the last row getRow() returns 0, and the loop below would compare
                        // against that. Stepping to the last row first gives it a real row number
                        // to count down from.
                        rs.previous(); // Goto the LAST Row first.
                    }
                    
                    // Load till getRow - workSetCount - maxsize
                    while (rs.getRow() != (getRow - workSetCount - getMaxsize())) {
                        rs.previous();
                    }
                                        
                } else {
                    // After a backward move, currentRow is the cursor row after the chunk just
                    // shown, so two chunks are skipped. The loop also stops at row 0, so the
                    // cursor never steps before the first row. For example, with maxsize 10 and
                    // currentRow 20 the target is 0.
                    while (rs.getRow() != (getRow - (getMaxsize()*2)) && (rs.getRow() != 0)) {
                        rs.previous();
                        workSetCount = 0;
                    }
                }
                
                rs.moveToCurrentRow();
                // Numbers the XML labels of the reread rows. For example, with currentRow 30,
                // maxsize 10 and lastSetCount 10, labels start at 11. It advances once per cell,
                // which is once per row for the single XML column.
                int prevRow = (currentRow - getMaxsize() - lastSetCount + 1);

                while ( (currentRowCount < getMaxsize()) && (rs.next()) ) { // do not load more than <code>maxsize</code> data records
                    columnValues = new ArrayList();

                    for ( int j = 1; j <= columnCount; j++ ) { // for (column criteria).
                        Object object = rs.getObject(j);
                        if ( isXMLResultSet(rs) ) {
                            final Object value = rs.getClob(j);
                            object = createXMLResource((value != null ? value : rs.getObject(j)), prevRow++);
                        } else {
                            object = processCellValue(rs, j);
                        }
                        columnValues.add(object);
                    } // for
                    
                    currentSet.add(columnValues);
                    currentRowCount++;
                } // for
                
                lastSetCount = currentRowCount;

                if (rs instanceof SOAPResultSetAdapter) {
                    // the SOAPResultSetAdapter row position is offset by one here
                    currentRow = rs.getRow() + 1;
                } else {
                    currentRow = rs.getRow();
                }
                // Steps the start back by exactly maxsize, mirroring the forward step in
                // setNextSet.
                setCurrentStartPos(getCurrentStartPos() - getMaxsize());
                setCurrentSet(currentSet, getCurrentStartPos(), currentRow);

                // Records the direction, so a second backward step uses the two-chunk distance
                // above.
                next = false;
            }
        } catch (final SQLException se) {
            final Object[] params = new Object[] {getClass().getName(), se};
            final String msg = QBWebPlugin.Util.getString("SQLException_in_setPreviousSet()", params); //$NON-NLS-1$
            QBWebPlugin.Util.log(IStatus.ERROR, se, msg);
            for (final Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se); exceptions.hasNext(); ) {
                final Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
            throw se;
        }
    }
    
    /**
     * Check whether an earlier chunk of results can be shown.
     * @return true if there is a result set and the current chunk does not start at the first row
     */
    public boolean hasPreviousSet() {
        // Any start after row 1 means an earlier chunk exists. With no result set there is never
        // one.
        boolean lb = false;
        if (rs == null) {
            lb = false;
        } else if ( getCurrentStartPos() > 1 ) {
            lb = true;
        } else {        
            lb = false;
        }
        
        return lb;
    }

    /**
     * More rows can be fetched unless the cursor is on or past the last row, or the query ended in
     * error. If the cursor state cannot be read, it answers false.
     */
    public boolean hasNextSet() {
        // There were no results therefore we cannot advance.
        if (rs == null) {
            return false;
        } 
        // Determine whether we can advance.
        try {
            // If true then we have reached the max results for this data source, 
            // (either that, or we are processing an error case).
            if ( rs.isLast() || rs.isAfterLast() || isErrorFlag() ) {
                return false;
            } 
            return true;

        } catch (final SQLException err) { // can't really do much here.
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, 
                                                            err, 
                                                            QBWebPlugin.Util.getString("WorkingQuery.Unable_to_make_calls_against_the_current_resultset")); //$NON-NLS-1$
            return false;
        }
    }
    
    public int getMaxsize() {
        return maxsize;
    }
    
    public void setMaxsize(final int maxSize) {
        this.maxsize = maxSize;
    }
    
    public void setColumnCount(final int count) {
        this.columnCount = count;
    }
    
    public int getColumnCount() {
        return columnCount;
    }
    
    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(final int updateCount) {
        this.updateCount = updateCount;
    }

    /**
     * Inspects the field rs rather than the argument, so rs must already be assigned. A result
     * counts as XML only when it has exactly one column whose type name is "xml", in any case. As
     * a side effect it sets the xml field.
     */
    private boolean isXMLResultSet(final ResultSet set) throws SQLException {
        try {
            if ( rs.getMetaData().getColumnCount() == 1 && "xml".equalsIgnoreCase(rs.getMetaData().getColumnTypeName(1)) ) { //$NON-NLS-1$
                this.xml = true;
            } else {
                this.xml = false;
            }
        } catch (final SQLException se) {
            final Object[] params = new Object[] {getClass().getName(), se};
            final String msg = QBWebPlugin.Util.getString("WorkingQuery.SQL_Exception_in_setRs()", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
            for (final Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se); exceptions.hasNext(); ) {
                final Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
            }
            throw se;
        }
        return xml;
    }
    
    /**
     * Given a string value we will create an instance of LongStringValueURLResource.
     * The displayed value is the first LONG_STRING_DISPLAY_VALUE_LENGTH characters of the value.
     */
    private LongStringValueURLResource createStringResource(final String value) {
        // The value must be longer than 51 characters or substring throws. processCellValue only
        // calls this when that holds, and the full value is kept alongside the 51-character
        // display text.
        final String displayValue = value.substring(0, LONG_STRING_DISPLAY_VALUE_LENGTH);
        final LongStringValueURLResource resource = new LongStringValueURLResource(displayValue, value);
        return resource;
    }
    
}
