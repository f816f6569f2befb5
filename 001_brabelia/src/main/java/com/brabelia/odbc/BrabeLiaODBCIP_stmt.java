/*
 * Adapts a JDBC PreparedStatement on the owning connection to the sqlip_stmt callback interface. A
 * caller prepares SQL with sqlipPrepareStmt, binds parameters with sqlipInitParam, executes with
 * sqlipOpenCursor, and then describes and reads the result. Rows are read either one at a time
 * through sqlipFetchRow and the per-column getters, or in bulk through sqlipFetchRowsInBuffer,
 * which encodes each column with a per-type BufferAppender into a ByteBuffer, a char array and a
 * list of large values. Each prepare clears the per-command caches of metadata, type codes and
 * appenders. Options from sqlipSetInfo are applied at the next prepare and cleared when the
 * statement is closed. Failures are logged, kept in lastError for sqlipError and reported as -1,
 * and zero-based column indexes from the caller become JDBC's one-based ones.
 */
package com.brabelia.odbc;

import com.brabelia.common.log.LogManager;
import com.brabelia.jdbc.MMSQLException;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import oajava.sql.sqlip;
import oajava.sql.sqlip_stmt;
import oajava.sql.xo_col_attribute;
import oajava.sql.xo_int;

/**
 * This is the internal implementation of the BrabeLia ODBC statement interface
 */
public class BrabeLiaODBCIP_stmt implements sqlip_stmt {
	
	/**
	 * Taken from the owning sqlip object in the constructor; every statement this object prepares
	 * runs on it.
	 */
	private Connection connection;
	/**
	 * Set by both handleException overloads; sqlipError reports it and then clears it.
	 */
	private Throwable lastError;
	private PreparedStatement preparedStatement;
	private ResultSet resultSet;
	/**
	 * Filled lazily by getQueryMetadata and set back to null by clearLocalState on each prepare.
	 */
	private ResultSetMetaData metadata;
    /**
     * Read from the result set in sqlipOpenCursor; a value above zero makes fetching stop at batch
     * boundaries with code 2, and 0 means no boundaries.
     */
    private int fetchSize = 0;
    /**
     * Set from FETCH_BLOCK_SIZE in sqlipSetInfo and applied at the next prepare; -1 means unset.
     */
    private int nextFetchSize = -1;
    /**
     * Set by sqlipSetInfo; -1 means no timeout is passed to the driver.
     */
    private int queryTimeout = -1;
    /**
     * 0 means no limit, both for setMaxRows and for isMaximumRowsFetched.
     */
    private int maxRows = 0;
	/**
	 * Counts the rows the cursor has advanced over since the last execute; it is compared against
	 * maxRows and fetchSize.
	 */
	private int currentRowInResultSet=0;
	/**
	 * Set when the row count reaches a multiple of fetchSize; the next sqlipFetchRow returns 2
	 * without moving the cursor.
	 */
	private boolean isCurrentBatchRetrieved = false;
	private boolean callNext = true; // indicates if next() should be called on the resultset 
	/**
	 * -1 means the count has not been read from metadata yet for the current command.
	 */
	private int numParametersInCurrentCommand=-1;
	private String sql;
	private String databaseURL;
	private String userName;
	private TimeZone timeZone;
	private boolean useODBCFetchSize;
	/**
	 * Message parameters (SQL text, URL, user) used by handleException; rebuilt on each prepare.
	 */
	private Object[] logParams = null;
	/**
	 * Result of PreparedStatement.execute: true when the first result is a result set.
	 */
	private boolean isQuery = false;
	/**
	 * Once true, the column-describing methods can tell an executed non-query apart from a
	 * prepared statement that has not run yet.
	 */
	private boolean statementExecuted = false;
	/**
	 * Keys recognised by sqlipSetInfo in its key=value tokens.
	 */
	private static final String MAX_ROWS = "mrows";
    private static final String QUERY_TIMEOUT = "qt";
    private static final String FETCH_SIZE = "FETCH_BLOCK_SIZE";
	/**
	 * Values sqlipGetColval returns for Boolean columns read under code 5.
	 */
	private static final Short SHORT_TRUE = new Short((short)1);
	private static final Short SHORT_FALSE = new Short((short)0);
	/**
	 * Created in the connection's time zone and reused for every date, time and timestamp value,
	 * so each use overwrites the previous time.
	 */
	private Calendar cal;
	/**
	 * Indexed by one-based column number, so slot 0 is unused; getQueryMetadata sizes it at column
	 * count plus one.
	 */
	private ColumnMetadata[] metadataCache;
	/**
	 * Also one-based with slot 0 unused, filled all at once by getATIColumnType.
	 */
	private int[] dataTypesCache;
	/**
	 * Set in sqlipOpenCursor and used as the loop bound for bulk fetching and for sizing
	 * appenders; -1 after clearLocalState.
	 */
	private int columnCount;
	
	/**
	 * Per-column description cached by sqlipGetColspec so that the driver metadata is read once
	 * per column.
	 */
	private static class ColumnMetadata{
		public int atiType;    
		/**
		 * Holds 1 for nullable, 0 for not nullable and 2 for unknown, after the mapping in
		 * sqlipGetColspec.
		 */
		public int nullable;   
		public String colName; 
		public int length; 
		public int precision; 
		public int scale; 
	}
		
	
	
/**
 * This is the constructor of this class
 * @param mmODBCIP the owning connection object
 * @param callbackObject
 * @param memoryTree
 */	
	public BrabeLiaODBCIP_stmt (sqlip mmODBCIP,int callbackObject, int memoryTree) {
		LogManager.logTrace("ODBC_STATEMENT",ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.statement_create"));
		// The cast requires the owning object to be a BrabeLiaODBCIP; any other sqlip
		// implementation fails here with ClassCastException.
		BrabeLiaODBCIP MyIPObj = (BrabeLiaODBCIP)mmODBCIP;
		connection = MyIPObj.getConnectionObj();
		this.databaseURL = MyIPObj.getDatabaseURL();
		this.userName = MyIPObj.getUserName();
		this.timeZone = MyIPObj.getTimeZone();
		this.useODBCFetchSize = MyIPObj.useODBCFetchSize();
		// A single calendar in the connection time zone turns JDBC date and time values into
		// fields for both fetch paths.
		this.cal = Calendar.getInstance(this.timeZone);
	}

/**
 * Closes the current result set, if any.
 */	
	public int sqlipCloseCursor() {
		try {
			LogManager.logTrace("ODBC_STATEMENT",ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.cursor_close"));
			if (resultSet != null) {
			   resultSet.close();
			   // Clearing the field makes sqlipIsCursorOpen report 0 and makes the fetch methods
			   // return an error until a new cursor is opened.
			   resultSet = null;
			}
			return 0;
		}  catch(SQLException se) {      	
	        return handleException("BrabeLiaODBCIP_stmt.error_resultset_close",logParams,se);
	    } catch(Throwable e) {
	    	return handleException(e);	
	    }
	}

/**
 * Close the PreparedStatement and reset the statement options.
 */	
	public int sqlipCloseStmt() {
		try {			
			LogManager.logTrace("ODBC_STATEMENT",ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.statement_close"));
			// Before any prepare the field is null; the NullPointerException is caught by the
			// Throwable handler and reported as -1.
			this.preparedStatement.close();
			// Resets only the options from sqlipSetInfo; per-command caches are reset at the next
			// prepare instead.
			clearStmtOptions();
			return 0;		
		}  catch(SQLException se) {
	        return handleException("BrabeLiaODBCIP_stmt.error_statement_close",logParams, se);
	    } catch(Throwable e) {
	    	return handleException(e);	
	    }
	}

/**
 * This method is a part of the Dynamic SQL set
 * This method lets the implementation of higher level 
 * languages like ESQL and C which support cursors 
 * use some form of cursor name in their SQL statements
 */
	public int sqlipDeclareCursor(String cursorName) {
		// not yet implemented		
		return 0;
	}
	
/**
 * Retrieves the sqlError information from internal variables
 * 
 * @param state
 *            Holds the sqlError state, should be zero terminated.
 * @param nativeCode
 *            holders the native code of the sqlError
 * @param errorMessage
 *            Holds the error message in printable format along with the state, on Windows this should be
 *            OFSTRING format with format DB Vendor ErrorCode State "error message" location.
 * @return sql_ DEFINES (-1 if fails else SQL_SUCCESS)
 */
	public int sqlipError(StringBuffer state,  xo_int nativeCode, StringBuffer errorMessage) {
		try {
			// Passes the stored failure to the shared formatter on the connection class together
			// with the caller's holders.
			int returnCode = BrabeLiaODBCIP.getError(state,nativeCode,errorMessage,lastError,"ODBC_STATEMENT");
			// Cleared so the same failure is not reported twice.
			lastError=null;
			return returnCode;
		} catch (Throwable e) {
			LogManager.logError("ODBC_STATEMENT",e, e.getMessage());
			return -1;
		}
	}
	
/**
 * Fetches a single row of data
 * @return different return codes based on success/failure/no data
 */	
    public int sqlipFetchRow() {
    	int returnCode=0;
        try {        	
            // Calling this without an open cursor records an error and returns -1.
            if (resultSet == null) {
            	return handleException("BrabeLiaODBCIP_stmt.sqlipFetchRow",logParams,null);
            }
            // After a batch boundary the call returns 2 once without moving the cursor. With
            // fetchSize 3, calls one to three read rows 1 to 3 and the third sets the flag, call
            // four returns 2, and call five reads row 4.
            if( isCurrentBatchRetrieved) {
            	returnCode=2;
            	isCurrentBatchRetrieved=false;
            }
            else if (isMaximumRowsFetched(currentRowInResultSet)) {
                returnCode = 1;                                                        
            }
            else if (!resultSet.next()) {
                returnCode = 1;                                                        
            }
            else {
                currentRowInResultSet++;
                if (fetchSize > 0 && currentRowInResultSet % fetchSize == 0) {
                	isCurrentBatchRetrieved = true;
                }
            }            
            return returnCode;
        }  catch(SQLException se) {      	
	        return handleException("BrabeLiaODBCIP_stmt.error_sqlipFetchRow",logParams,se);
	    } catch(Throwable e) {
	    	return handleException(e);	
	    }                
    }

    /**
     * True only when a limit is set and exactly that many rows have been counted; with maxRows 0
     * it is always false.
     */
    private boolean isMaximumRowsFetched(int rowsFetched) {
    	return (maxRows!=0 && maxRows == rowsFetched);
	}

/**
 * Returns the specification of the column at a zero-based position.
 * Not available for an executed statement that is not a query.
 */	
    public int sqlipGetColspec(int iColumnIndex, xo_int atiDataTypeCode, xo_int isNullable,
        StringBuffer ColumnName, xo_int ColumnLength, xo_int ColumnPrecision, xo_int ColumnScale,
        xo_col_attribute oleColumnAttributes, xo_int oleColumnFlags) {
    	
        // The caller counts columns from zero and JDBC counts from one.
        iColumnIndex++;
        try {
            // no columns for an executed statement that is not a query
            if (statementExecuted && !isQuery) {
            	Object[] params = new Object[2] ;
            	params[0] = new Integer(iColumnIndex);
            	params[1] = sql;
            	
            	return handleException("BrabeLiaODBCIP_stmt.sqlipGetColSpec_on_update",params,null);            	
            }
            // A cache hit skips every driver metadata call below.
            ColumnMetadata md = this.metadataCache[iColumnIndex];
            if (md == null) {
            
            	// must be a SELECT
            	md = new ColumnMetadata();
	        	ResultSetMetaData sqlMetadata = getQueryMetadata();
	            md.atiType = getATIColumnType(iColumnIndex);
	        	md.nullable = sqlMetadata.isNullable(iColumnIndex);
	        	// Maps the JDBC nullability constants onto 1 and 0; columnNullableUnknown and any
	        	// other value become 2.
	        	if (md.nullable == ResultSetMetaData.columnNullable) {
	        		md.nullable = 1;
	        	} else if (md.nullable == ResultSetMetaData.columnNoNulls) {
	        		md.nullable = 0;
	        	} else {
	        		md.nullable = 2;
	        	}
	        	md.colName = sqlMetadata.getColumnName(iColumnIndex);
	        	// The reported length is the driver's display size, not a storage size.
	        	md.length = sqlMetadata.getColumnDisplaySize(iColumnIndex);
	        	md.precision = sqlMetadata.getPrecision(iColumnIndex);
	        	md.scale = sqlMetadata.getScale(iColumnIndex);
	        	this.metadataCache[iColumnIndex] = md;
		            
            } 
            atiDataTypeCode.setVal(md.atiType);
            isNullable.setVal(md.nullable);
            // Appends to the caller's buffer rather than replacing its contents.
            ColumnName.append(md.colName);
            ColumnLength.setVal(md.length);
            ColumnPrecision.setVal(md.precision);
            ColumnScale.setVal(md.scale);                           
            return 0;
        } catch(SQLException se) {
	    	return handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColSpec",logParams, se);
	    } catch(Throwable e) {
	    	return handleException(e);	
	    } 	
    }
    
/**
 * Fetches a single value from current row
 * @return returns the single value
 */	    
    public Object sqlipGetColval(int columnIndex,xo_int atiDataTypeCode,xo_int isValueNull, xo_int errorFlag) {
        
    	int returnCode = 0;
    	Object columnValue = null;
    	try {
	    	// Without an open cursor the error is recorded, the value is flagged as null and null
	    	// is returned; the finally block still sets errorFlag to -1.
	    	if (resultSet == null) {
	        	returnCode=handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal_null_resultset",logParams,null);
	        	if(isValueNull!=null)
	        		isValueNull.setVal(-1);
	        	return null;
	        }
	    	// Converts the zero-based caller index to JDBC's one-based index.
	    	columnIndex++;        	
	    	// The cached type code decides which JDBC getter reads the value, and it is also
	    	// returned to the caller.
	    	int iATIDataTypeCode = getATIColumnType(columnIndex);
	    	atiDataTypeCode.setVal(iATIDataTypeCode);
	    	switch (iATIDataTypeCode) {
	    	case -10:
	    	case -9:
	    	case -8:
	    	case -1:
	    	// Character codes, including 2 for NUMERIC, DECIMAL and BIGINT, are returned as
	    	// strings through getString, which rejects any value containing char 0.
	    	case 1:
	    	case 2:
	    	case 12:
  				{
					columnValue = getString(this.resultSet, columnIndex);
	    			break;
	    		}
	    	// Binary codes return the raw byte array without any conversion.
	    	case -4:
	    	case -3:
	    	case -2:
	    	    {
	    	    	columnValue = this.resultSet.getBytes(columnIndex);
	    			break;
	    	    }
	    	case 4:	    	
				{	    	    	
	    			// Drivers may return another numeric class for INTEGER, so anything that is
	    			// not an Integer is read again through getInt.
	    			columnValue = this.resultSet.getObject(columnIndex);
    	    		if (!(columnValue instanceof Integer)) {
    	    			columnValue = new Integer(this.resultSet.getInt(columnIndex));
    	    		}	    	    	    	
	    			break;
	    		}
	    	case 5:
		    	{
		    		// Code 5 covers BIT, TINYINT and SMALLINT, so the value may arrive as a
		    		// Boolean, a Short or another number.
		    		Object value = this.resultSet.getObject(columnIndex);
	    	    	// boolean values are returned as short 1 or 0
	    	    	if (value instanceof Boolean) {
	    	    		Boolean booleanValue = (Boolean)value;
		    	    	if (booleanValue == null) {
		    	    		columnValue = null;
		    	    	} else if (booleanValue.equals(Boolean.TRUE)) {
	    	    			columnValue = SHORT_TRUE;
	    	    		} else {
	    	    			columnValue = SHORT_FALSE;
	    	    		}
		    			break;
	    	    	} 
	    	    	if (value instanceof Short ) {
	    	    		columnValue = value;
	    	    	} else {
		    			columnValue = new Short(this.resultSet.getShort(columnIndex));
	    	    	}
	    			break;
		    	}
	    	case 6:
	    	case 8:
	    		{
		    		// Floating-point codes 6 and 8 return whatever object the driver supplies,
		    		// with no conversion to a specific class.
		    		columnValue = this.resultSet.getObject(columnIndex);
	    			break;
	    		}
	    	case 7:
				{
		    		columnValue = this.resultSet.getObject(columnIndex);
	    			break;
	    		}
    		case 9: {
	    		java.sql.Date date = this.resultSet.getDate(columnIndex);
	    		if (date != null) {
	    	        this.cal.setTime(date);
	    			// The caller receives a ten-slot array with year in slot 5, month in slot 4
	    			// and day in slot 3, and every other slot is 0. The month comes from Calendar
	    			// and is zero-based, so March is stored as 2.
	    			int[] dateArray = new int[10];
	    			dateArray[5] = this.cal.get(Calendar.YEAR);
	    			dateArray[4] = this.cal.get(Calendar.MONTH);
	    			dateArray[3] = this.cal.get(Calendar.DAY_OF_MONTH);		    			
	    			columnValue = dateArray;
	    		} else {
	    			columnValue = null;
	    		}
    			break;
    		}
    		case 10: {
	    		Time time = this.resultSet.getTime(columnIndex);
	    		if (time != null) {
	    	        this.cal.setTime(time);
	    			// Time fields use slots 2, 1 and 0 for hour, minute and second in the same
	    			// ten-slot layout.
	    			int[] timeArray = new int[10];
	    			timeArray[2] = this.cal.get(Calendar.HOUR_OF_DAY);
	    			timeArray[1] = this.cal.get(Calendar.MINUTE);
	    			timeArray[0] = this.cal.get(Calendar.SECOND);		    			
	    			columnValue = timeArray;
	    		} else {
	    			columnValue = null;
	    		}
    			break;
    		}
    		case 11: {
	    		Timestamp timestamp = this.resultSet.getTimestamp(columnIndex);
	    		if (timestamp != null) {
	    	        this.cal.setTime(timestamp);
	    			// Combines the date and time slot layouts and adds nanoseconds in slot 9,
	    			// leaving slots 6 to 8 at 0.
	    			int[] timestampArray = new int[10];
	    			timestampArray[5] = this.cal.get(Calendar.YEAR);
	    			timestampArray[4] = this.cal.get(Calendar.MONTH);
	    			timestampArray[3] = this.cal.get(Calendar.DAY_OF_MONTH);
	    			timestampArray[2] = this.cal.get(Calendar.HOUR_OF_DAY);
	    			timestampArray[1] = this.cal.get(Calendar.MINUTE);
	    			timestampArray[0] = this.cal.get(Calendar.SECOND);		    			
	    			timestampArray[9] = timestamp.getNanos();
	    			columnValue = timestampArray;
	    		} else {
	    			columnValue = null;
	    		}
    			break;
    		}    		
	        default:
	            {
	            	// Any other code is logged as a warning with the type, the column and the
	            	// value, and the value is returned as its string form.
	            	Object value = this.resultSet.getObject(columnIndex);
	            	Object[] params = new Object[3];
	            	params[0] = new Integer(iATIDataTypeCode); 
	            	params[1] = new Integer(columnIndex); 
	            	params[2] = value;
		            String message = ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.unknown_type",params); 
	            	LogManager.logWarning("ODBC_STATEMENT", message);
	            	if (value == null) {
	    	            columnValue = null;
	    	            } else {
	    	            columnValue = value.toString();
	    	            }
	                break;
	            }
	    	}
	    	if(isValueNull!=null) {
		    	// wasNull refers to the last getter above, so a primitive read such as getInt that
		    	// gives 0 for SQL NULL is still flagged as null (-1).
		    	if(columnValue!=null && !this.resultSet.wasNull())
			    	isValueNull.setVal(0);
		    	else
		    		isValueNull.setVal(-1);
	    	}
    	} catch(SQLException se) {
        	returnCode = handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal",logParams, se);
        } catch(Throwable e) {
        	returnCode = handleException(e);	
        }
    	finally {
    		// Runs on every path, including the early return, so errorFlag always carries 0 or the
    		// -1 from handleException.
    		if(errorFlag!=null) 
    			errorFlag.setVal(returnCode);
    	}
    	return columnValue;
    }
    
    private static String getString(ResultSet resultSet, int columnIndex) throws SQLException {
    	String columnValue;
    	columnValue = resultSet.getString(columnIndex);
        // A value containing char 0 is refused with an exception that names the column, instead of
        // being passed on.
        if (columnValue != null && columnValue.indexOf(0) != -1) {
        	 MMSQLException exception = MMSQLException.create(null, ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.error_string_contains_null",new Object[] {new Integer(columnIndex)}));   
        	 throw exception;
        }
    	return columnValue;
    }
    
/**
 * Returns information about the data source
 * @param informationType the type of information to be returned
 * @return errorCode
 */	    
	public int sqlipGetInfo(int informationType, StringBuffer informationValue) {
		// not yet implemented
		return 0;
	}

/**
 * Return the number of columns in the result set.
 * For an executed statement that is not a query this is zero.
 * 
 * @param numcols
 */    
    public int sqlipGetNumcols(xo_int numcols) {
        try {                              	
        	// Once an update has run, the column count is reported as 0 without asking the driver.
        	if (statementExecuted && !isQuery) {
    	        numcols.setVal(0);
    	        return 0;
    	    }
        	// Metadata comes from the prepared statement, so this also works before execution; a
        	// driver that returns null yields 0 columns.
        	ResultSetMetaData sqlMetadata = getQueryMetadata();
            if (sqlMetadata != null) {
	            numcols.setVal(sqlMetadata.getColumnCount());
	        } else {
	            numcols.setVal(0);
	        }
	        LogManager.logTrace("ODBC_STATEMENT", ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.columns",numcols.getVal()));                        
	   		return 0;
        }  catch(SQLException se) {
	    	return handleException("BrabeLiaODBCIP_stmt.error_sqlipGetNumcols",logParams, se);
	    } catch(Throwable e) {
	    	return handleException(e);	
	    }
    }

/**
 * Gets the number of parameters for a prepared statement. i.e. the number
 * of parameters MUST be processed when sqlipExecPrepStmt is called.
 * 
 * @return errorCode
 */	    
    public int sqlipGetNumparams(xo_int paramcnt) {
    	try {	        	
	        // The count is read lazily through getQueryMetadata the first time it is needed after
	        // each prepare.
	        paramcnt.setVal(getNumberOfParametersInCurrentCommand());
		    return 0;		
    	} catch (SQLException e) {
    	    return handleException("BrabeLiaODBCIP_stmt.error_sqlipGetNumparams",logParams, e);
    	} catch (Throwable e) {
    		return handleException(e);
    	}
    } 

/**
 * Binds a parameter value from the application to the prepared statement.
 * Binary types are bound as bytes, all other types as objects.
 * 
 */
	public int sqlipInitParam(int i, int isNull, String parmvalue, byte [] blobBytes, int atiDataTypeCode) {
	    try {
	        // Parameter positions arrive zero-based and JDBC expects one-based.
	        i++;

	    	LogManager.logTrace("ODBC_STATEMENT", ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.set_param", new Integer(i), parmvalue));                        
	        // An isNull of -1 binds SQL NULL and ignores both value arguments.
	        if (isNull != -1) {
	        	// Binary codes bind blobBytes; every other code binds the string form and leaves
	        	// the conversion to the driver.
	        	if ((atiDataTypeCode == -4) ||
	        			(atiDataTypeCode == -3) ||
						(atiDataTypeCode == -2)){
	        	    this.preparedStatement.setBytes(i, blobBytes);
	        	} else {
	        		this.preparedStatement.setObject(i, parmvalue);
	        	}
	        } else {
	    	    this.preparedStatement.setObject(i,null);
	        }
	        return 0;        	
	        	
	    }  catch(SQLException se) {	    	
	    	// The error message gets the position, the value, the SQL, the URL and the user.
	    	Object[] params = new Object[5];
	    	params[0]= new Integer(i); 
	    	params[1]= parmvalue;
	    	params[2]= this.sql;
	    	params[3]= this.databaseURL;
	    	params[4]= this.userName;
	        return handleException("BrabeLiaODBCIP_stmt.error_sqlipInitParam", params,se);
	    } catch(Throwable e) {
	    	return handleException(e);	
	    } 	        
	}
	
/**
 * This method will return whether the cursor is open or closed
 * @param resultsPending holds the status. 
 */	
	public int sqlipIsCursorOpen(xo_int resultsPending ) {
		try {
			// Reports 1 whenever a result set is held, even when all its rows have been read.
			if(this.resultSet!=null) {
				resultsPending.setVal(1); 
			} else {
				resultsPending.setVal(0); 
			}
		 } catch(Throwable e) {
	    	return handleException(e);
		}	
		return 0;
	}

/**
 * Executes the prepared statement and opens its result set.
 * @return  sql_ defined return value
 *            update count upon success or sql_ defined return code
 */	
	public int sqlipOpenCursor(xo_int rowsInResultSetOrUpdateCount) {
		try {
			// execute returns true when the first result is a result set and false for an update
			// count.
			this.isQuery = this.preparedStatement.execute();
			this.statementExecuted = true; 
			// Resetting the counter restarts the maxRows limit and the batch counting for this
			// execution.
			this.currentRowInResultSet = 0;
			if (!this.isQuery) {
				// For an update the count goes to the caller and no result set is opened.
				rowsInResultSetOrUpdateCount.setVal(this.preparedStatement.getUpdateCount());
				return 0;
			}
			this.resultSet = this.preparedStatement.getResultSet();
			if ( this.resultSet != null ) {
				// Uses the fetch size the driver reports for this result set, not the value passed
				// to setFetchSize.
				this.fetchSize = this.resultSet.getFetchSize(); //take the fetch size set on the resultset
	        	ResultSetMetaData rsmd = getQueryMetadata();
	        	// Bulk fetching and getAppender depend on this count and cannot run before this
	        	// point.
	        	this.columnCount = rsmd.getColumnCount();
				rowsInResultSetOrUpdateCount.setVal(-1); // we cannot know how many rows come back in a resultset until the end is reached, so we'll tell ODBC layer that we don't know
			} else {
	        	return handleException("BrabeLiaODBCIP_stmt.error_sqlipOpenCursor_null_resultset",logParams,null);
	        }
		} catch(SQLException se) {
        	return handleException("BrabeLiaODBCIP_stmt.error_sqlipOpenCursor",logParams, se);
	    } catch(Throwable e) {
	    	return handleException(e);
	    }
		return 0;
	}

/**
 * Moves to the next result of the executed statement.
 * Sets the update count, or zero when the next result is a result set.
 *
 * returns 1 when there are no more results, -1 on failure, otherwise 0
 */
	public int sqlipOpenNextCursor(xo_int rowsInNextResultSetOrUpdateCount) {
		int returnCode = 0;
		int iRowCount = -1;
		try {
			// Under JDBC, getMoreResults closes the current result set and returns true when the
			// next result is another result set.
			if (this.preparedStatement.getMoreResults()) {
				this.resultSet = this.preparedStatement.getResultSet();
				if (this.resultSet != null) {
					// A result set reports 0 rows here rather than -1 as sqlipOpenCursor does.
					rowsInNextResultSetOrUpdateCount.setVal(0);
				} else {
					returnCode = -1;
					rowsInNextResultSetOrUpdateCount.setVal(0);
				}
			} else {
				// JDBC returns -1 from getUpdateCount when there are no more results, and that
				// becomes return code 1.
				iRowCount = this.preparedStatement.getUpdateCount();
				rowsInNextResultSetOrUpdateCount.setVal(iRowCount);
				if (iRowCount == -1) {
					returnCode = 1;
				}
			}
		} catch(SQLException se) {
        	return handleException("BrabeLiaODBCIP_stmt.error_sqlipOpenNextCursor",logParams, se);
	    } catch(Throwable e) {
	    	return handleException(e);
	    }
	    return returnCode;		
	}
	
/**
 * Open the output cursor for procedures that return output cursors in certain data types
 * NOT currently supported.
 * @return (sql_ defineds defined within sqlip_.h) or update count if sucessful
 */
	public int sqlipOpenOutputCursor(xo_int rowsInResultSetOrUpdateCount) {
		//not yet supported
	    return 0;
	}
	
/**
 * Prepares a statement for execution
 * @param sqlString The statement to be prepared
 */	
    public int sqlipPrepareStmt(String sqlString) {
    	// Cleared first so that a failure before the new values are set does not report the
    	// previous statement's SQL.
    	logParams = null;
	    try {	
	    	// Clear out any existing state
	    	
    		clearLocalState();
   			LogManager.logTrace("ODBC_STATEMENT", "ODBC_SQL="+sqlString); //$NON-NLS-1$ (not sensitive for i18n) 
    		// Captures the SQL text and the current databaseURL and userName fields as parameters
    		// for later error messages.
    		logParams = new Object[3];
    		logParams[0] = sqlString;
    		logParams[1] = this.databaseURL;
    		logParams[2] = this.userName;
        	LogManager.logTrace("ODBC_STATEMENT",ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.prepared_statement_create")); //$NON-NLS-1$
    		this.sql = sqlString;
        	this.preparedStatement = connection.prepareStatement(sqlString);
        	// Always applied; JDBC treats 0 as no row limit.
        	this.preparedStatement.setMaxRows(this.maxRows);
        	// The fetch size hint is passed only when the connection enables ODBC fetch sizes and
        	// sqlipSetInfo supplied one.
        	if (this.useODBCFetchSize && this.nextFetchSize != -1) {
        		this.preparedStatement.setFetchSize(this.nextFetchSize);
        	}
        	if (this.queryTimeout != -1) {
        		this.preparedStatement.setQueryTimeout(this.queryTimeout);
        	}
        	return 0;
	    } catch(SQLException se) {
	        return handleException("BrabeLiaODBCIP_stmt.error_sqlipPrepareStmt",logParams, se);
	    } catch(Throwable e) {
	    	return handleException(e);
	    } 		
    }

/**
 * This method sets the the information provided by the application about the statement
 * i.e. the max rows (mrows), fetch block size (FETCH_BLOCK_SIZE) and query timeout (qt)
 * 
 * @param arguments the information to set on the statement
 * @return error code
 */
	public int sqlipSetInfo(String arguments) {
		String props = arguments;
		// When the arguments contain a pair of single quotes, only the text between the first pair
		// is parsed. For example x='mrows=10;qt=30' leaves mrows=10;qt=30.
		int start = arguments.indexOf('\''); 
		int end = arguments.indexOf('\'', start+1);
		if (start != -1 && end != -1) {
			props = arguments.substring(start+1, end);
		}
		// Options are separated by semicolons; tokens without an equals sign are skipped.
		StringTokenizer st = new StringTokenizer(props, ";"); //$NON-NLS-1$
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int index = token.indexOf('=');
			if (index != -1) {
				String key = token.substring(0, index).trim();
				String value = token.substring(index+1).trim();
			    try {
			        int intValue = Integer.parseInt(value);
			    	// A zero value is skipped and leaves the current option unchanged, so these
			    	// options cannot be reset to 0 here.
			    	if (intValue == 0) {
			    		continue;
			    	} else if (MAX_ROWS.equals(key)) {
			    		this.maxRows = intValue;
			    	} else if (FETCH_SIZE.equals(key) && this.useODBCFetchSize) {
			    		this.nextFetchSize = intValue;
			    	} else if (QUERY_TIMEOUT.equals(key)) {
			    		this.queryTimeout = intValue;
			    	}
			    } catch (NumberFormatException e) {
			    	LogManager.logTrace("ODBC_STATEMENT",ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.setInfo",e)); 
			        return -1;
			    }
			}
		}
		return 0;
	}
	

/**
 * This method is used for a prepared statement. Every parameter is
 * described as a nullable-unknown varchar of length 255.
 * 
 * @param parameterIndex int index
 * @param atiTypeCodeHolder holds the type code
 * @param isNullableHolder holds the nullability
 * @param lengthHolder holds the length
 * @param precisionHolder holds the precision
 * @param scaleHolder holds the scale
 * @param parameterDirection holds the direction
 * @param errorFlag holds the error flag
 * @return return code
 */
	public int sqlipGetParamSpec(int parameterIndex, xo_int atiTypeCodeHolder, xo_int isNullableHolder,
			xo_int lengthHolder, xo_int precisionHolder, xo_int scaleHolder, xo_int parameterDirection, xo_int errorFlag) {
		try {
			// Every parameter is described with code 12, the code mapJdbcTypeToATIType gives
			// VARCHAR; parameterDirection and errorFlag are left untouched.
			if(atiTypeCodeHolder!=null)
				atiTypeCodeHolder.setVal(12);
			if(isNullableHolder!=null)
				isNullableHolder.setVal(2);
			if(lengthHolder!=null)
				lengthHolder.setVal(255);
			if(precisionHolder!=null)
				precisionHolder.setVal(255);
			if(scaleHolder!=null)
				scaleHolder.setVal(0);
			
		} catch(Throwable e) {
	    	return handleException(e);	
	    } 		
		
		return 0;
	}
	
	/**
	 * Converts java.sql.Types values into the codes the fetch paths switch on. BIGINT shares code
	 * 2 with NUMERIC and DECIMAL, BIT and TINYINT share 5 with SMALLINT, and unlisted types fall
	 * back to 12.
	 */
	private static final int mapJdbcTypeToATIType(int jdbcDataTypeCode) {
		switch(jdbcDataTypeCode) {
			case Types.VARCHAR: return 12;
			case Types.CHAR: return 1;
			case Types.LONGVARCHAR: 
			case Types.CLOB: return -1;
			case Types.NUMERIC: 
			case Types.DECIMAL: return 2;
			case Types.BIT: return 5;
			case Types.TINYINT: return 5;
			case Types.SMALLINT: return 5;
			case Types.INTEGER: return 4;
			case Types.BIGINT: return 2;
			case Types.REAL: return 7;
			case Types.FLOAT: return 6;
			case Types.DOUBLE: return 8;
			case Types.BINARY: return -2;
			case Types.VARBINARY: return -3;
			case Types.LONGVARBINARY: 
			case Types.BLOB: return -4;
			case Types.DATE: return 9;
			case Types.TIME: return 10;
			case Types.TIMESTAMP: return 11;
			default: return 12; 
		}		
	}

	private int getATIColumnType(int columnIndex) throws SQLException {
		// The first call maps every column at once, so later calls for any column are array
		// lookups.
		if (this.dataTypesCache == null) {
        	ResultSetMetaData rsMetadata = getQueryMetadata();
        	// Sized at column count plus one so JDBC column numbers index it directly.
        	this.dataTypesCache = new int[rsMetadata.getColumnCount()+1];
        	for (int col = 1; col < this.dataTypesCache.length; col++) {
        		String colType = rsMetadata.getColumnTypeName(col);
        		// Columns whose type name is xml, in any case, are mapped as CLOB, which gives
        		// code -1, regardless of their JDBC type code.
        		if (colType.equalsIgnoreCase("xml")) { //$NON-NLS-1$
        			// xml columns are handled as clobs
        			this.dataTypesCache[col] = mapJdbcTypeToATIType(Types.CLOB);
        		} else {
        			this.dataTypesCache[col] = mapJdbcTypeToATIType(rsMetadata.getColumnType(col));
        		}
        		// A zero code aborts the whole cache build with a logged SQLException.
        		if (this.dataTypesCache[col] == 0) {
        			Object[] params = new Object[] {new Integer(columnIndex)};
		        	String message = ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.error_getATIColumnType",params);            	
	            	LogManager.logError("ODBC_STATEMENT", message);
	            	throw new SQLException(message);        			
        		}
        	}
		} 
		return this.dataTypesCache[columnIndex];
	}

	private ResultSetMetaData getQueryMetadata() throws SQLException {
    	// Metadata is fetched once per prepared command, before or after execution, and only when
    	// a statement exists.
    	if (this.metadata == null && this.preparedStatement != null) {
    		this.metadata = this.preparedStatement.getMetaData();
		        if (this.metadata != null) {
		        	// The column cache is created together with the metadata, with slot 0 unused.
		        	this.metadataCache = new ColumnMetadata[this.metadata.getColumnCount()+1];
		        	// The parameter count comes from the BrabeLia metadata interface, and this
		        	// cast requires that driver's metadata class.
		        	this.numParametersInCurrentCommand = ((com.brabelia.jdbc.api.ResultSetMetaData)this.metadata).getParameterCount();
		        } else {
		        	// With no metadata the command is treated as having no parameters.
		        	this.numParametersInCurrentCommand = 0;
		        }
	    }
		return this.metadata;
	}
	
	private int getNumberOfParametersInCurrentCommand() throws SQLException {
		// A negative count means getQueryMetadata has not run for this command yet.
		if (this.numParametersInCurrentCommand < 0) {
			getQueryMetadata();
		}
		return this.numParametersInCurrentCommand;
	}
	
	/**
	 * Resets everything tied to the previous command; maxRows, nextFetchSize and queryTimeout are
	 * kept, so sqlipSetInfo can be called before prepare.
	 */
	private void clearLocalState() {
		this.metadata = null;
		this.metadataCache = null;
		this.dataTypesCache = null;
		this.userName = null;
		this.databaseURL = null;
		this.resultSet = null;
		this.currentRowInResultSet = 0;
		this.numParametersInCurrentCommand = -1;
		this.statementExecuted = false;
		this.fetchSize = 0;
		this.columnCount = -1;
		// Appenders depend on column types, so they are rebuilt for the next result.
		this.appenders = null;
		// Without this, bulk fetching would start by re-encoding the previous command's pending
		// row instead of calling next().
		callNext = true;
		this.isCurrentBatchRetrieved=false;
	}	
	
	private void clearStmtOptions() {
		this.maxRows = 0;
		this.nextFetchSize = -1;
		this.queryTimeout = -1;
	}
	
    /**
     * Each catalog function returns -1 without touching any state.
     */
    public int sqlipBestRowIdentifier(String catalogName, String schema, String table, int scope, boolean nullable) {
    	return -1;
    }
        
    
    public int sqlipCatalogs() {
    	return -1;
    }
    
    public int sqlipColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) {
    	return -1;
    }
    
    public int sqlipForeignKeys(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) {
    	return -1;
    }
    
    public int sqlipIndexInfo(String catalog, String schema, String table, boolean flag, boolean flag2) {
    	return -1;
    }
    
    /**
     * Type codes pass through unchanged.
     */
    public int sqlipMapToXoType(int type) {
    	return type;
    }
            
    public int sqlipPrimaryKeys(String catalog, String schema, String table) {
    	return -1;
    }
    
    public int sqlipProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) {
    	return -1;
    }
    
    public int sqlipProcedures(String catalog, String schemaPattern, String procedureNamePattern) {
    	return -1;
    }
    
    public int sqlipSchemas() {
    	return -1;
    }
    
    public int sqlipTables (String catalog, String schemaPattern, String tableNamePattern, String tableTypes) {
    	return -1;
    }
    
    public int sqlipTableTypes() {
    	return -1;
    }
    
    public int sqlipTypeInfo(int type) {
    	return -1;
    }
    
    public int sqlipVersionColumns(String catalog, String schema, String table) {
    	return -1;
    }

    /**
     * This method returned the c_ type of a column.
     * @param columnIndex the column index, starts from zero
     * @return atiColumnType
     */
    public int sqlipGetColType (int columnIndex, xo_int returnCodeObj) {
        int returnCode = 0;
        int type = 0;
        try {
            // On failure the type returned is 0 and returnCodeObj carries -1.
            type = getATIColumnType(columnIndex + 1); 
        } catch (SQLException e) {
            returnCode=handleException("BrabeLiaODBCIP_stmt.error_getATIColumnType",new Object[]{new Integer(columnIndex+1)}, e);                            
        }
        catch(Throwable e) {
            returnCode=handleException(e);                            
        } finally {
            if (returnCodeObj != null) {
                returnCodeObj.setVal(returnCode);
            }
        }
        return type;
            
    }

    /**
     * This method fetches a short from the specified column
     * @param columnIndex
     * @return short value
     */
    public short sqlipGetShortColval(int columnIndex,xo_int isValueNull, xo_int errorFlag) {
        int returnCode = 0;
        short value = 0;
        try {
            if (this.resultSet == null) {
                returnCode=handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal_null_resultset",logParams,null);
                if(isValueNull!=null)
                    isValueNull.setVal(-1);
                return 0;
            }
            // getShort returns 0 for SQL NULL; only wasNull tells a real 0 from a null.
            value = this.resultSet.getShort(columnIndex+1);
            if(this.resultSet.wasNull())
                isValueNull.setVal(-1);
            else
                isValueNull.setVal(0);
        } catch(SQLException se) {
            returnCode = handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal",logParams, se);
        } catch(Throwable e) {
            returnCode = handleException(e);    
        }
        finally {
            if(errorFlag!=null) 
                errorFlag.setVal(returnCode);
        }
        return value;
    }
    
    /**
     * This method fetches an int from the specified column
     * @param columnIndex
     * @return int value
     */
    public int sqlipGetIntColval(int columnIndex, xo_int isValueNull, xo_int errorFlag) {
        int returnCode = 0;
        int value = 0;
        try {
            if (this.resultSet == null) {
                returnCode=handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal_null_resultset",logParams,null);
                if(isValueNull!=null)
                    isValueNull.setVal(-1);
                return 0;
            }
            // getInt returns 0 for SQL NULL, so wasNull decides the null flag.
            value = this.resultSet.getInt(columnIndex+1);
            if(this.resultSet.wasNull())
                isValueNull.setVal(-1);
            else
                isValueNull.setVal(0);
        } catch(SQLException se) {
            returnCode = handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal",logParams, se);
        } catch(Throwable e) {
            returnCode = handleException(e);    
        }
        finally {
            if(errorFlag!=null) 
                errorFlag.setVal(returnCode);
        }
        return value;
    }
    
    /**
     * This method fetches a float from the specified column
     * @param columnIndex
     * @return float value
     */
    public float sqlipGetFloatColval(int columnIndex, xo_int isValueNull, xo_int errorFlag) {
        int returnCode = 0;
        float value = 0;
        try {
            if (this.resultSet == null) {
                returnCode=handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal_null_resultset",logParams,null);
                if(isValueNull!=null)
                    isValueNull.setVal(-1);
                return 0f;
            }
            // getFloat returns 0 for SQL NULL, so wasNull decides the null flag.
            value = this.resultSet.getFloat(columnIndex+1);
            if(this.resultSet.wasNull())
                isValueNull.setVal(-1);
            else
                isValueNull.setVal(0);
        } catch(SQLException se) {
            returnCode = handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal",logParams, se);
        } catch(Throwable e) {
            returnCode = handleException(e);    
        }
        finally {
            if(errorFlag!=null) 
                errorFlag.setVal(returnCode);
        }
        return value;
    }
    
    /**
     * This method fetches a double from the specified column
     * @param columnIndex
     * @return double value
     */
    public double sqlipGetDoubleColval(int columnIndex, xo_int isValueNull, xo_int errorFlag) {
        int returnCode = 0;
        double value = 0;
        try {
            if (this.resultSet == null) {
                returnCode=handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal_null_resultset",logParams,null);
                if(isValueNull!=null)
                    isValueNull.setVal(-1);
                return 0.0;
            }
            // getDouble returns 0 for SQL NULL, so wasNull decides the null flag.
            value = this.resultSet.getDouble(columnIndex+1);
            if(this.resultSet.wasNull())
                isValueNull.setVal(-1);
            else
                isValueNull.setVal(0);
        } catch(SQLException se) {
            returnCode = handleException("BrabeLiaODBCIP_stmt.error_sqlipGetColVal",logParams, se);
        } catch(Throwable e) {
            returnCode = handleException(e);    
        }
        finally {
            if(errorFlag!=null) 
                errorFlag.setVal(returnCode);
        }
        return value;
    }
 
	/**
	 * Writes a flag byte, -1 for null and 0 for a value, followed by four bytes of int in the
	 * buffer's byte order.
	 */
	private static final class IntAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer,
                List lobArrays, Calendar cal, ResultSet resultSet,
                int column) throws SQLException {
	   		int val = resultSet.getInt(column);
	   		if (resultSet.wasNull()) {
	   			byteBuffer.put((byte)-1);
	   		} else {
	   			byteBuffer.put((byte)0);
	   			byteBuffer.putInt(val);
	   		}
		}
	}
	
	/**
	 * Only the flag and the int length go to the byte buffer; the characters go to the shared char
	 * buffer, so both buffers advance together.
	 */
	private static final class StringAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
                                   List lobArrays, Calendar cal, ResultSet resultSet, 
                                   int column) throws SQLException {
			String val = getString(resultSet, column);
			if (val == null) {
				byteBuffer.put((byte)-1);
			} else {
				byteBuffer.put((byte)0);
				byteBuffer.putInt(val.length());
				// An empty string writes a length of 0 and no characters.
				if (val.length() > 0) {
		   			charBuffer.put(val);
		   		}
			}
		}
	}
		
	/**
	 * Flag byte followed by a four-byte float.
	 */
	private static final class FloatAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
                List lobArrays, Calendar cal, ResultSet resultSet, 
                int column) throws SQLException {
			float val = resultSet.getFloat(column);
			if (resultSet.wasNull()) {
				byteBuffer.put((byte)-1);
			} else {
				byteBuffer.put((byte)0);
				byteBuffer.putFloat(val);
			}	
		}
	}

	/**
	 * Flag byte followed by an eight-byte double; getAppender uses it for both codes 6 and 8.
	 */
	private static final class DoubleAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
                List lobArrays, Calendar cal, ResultSet resultSet, 
                int column) throws SQLException {
			double val = resultSet.getDouble(column);
			if (resultSet.wasNull()) {
				byteBuffer.put((byte)-1);
			} else {
				byteBuffer.put((byte)0);
				byteBuffer.putDouble(val);
			}	
		}
	}

	/**
	 * Flag byte followed by a two-byte short.
	 */
	private static final class ShortAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
                List lobArrays, Calendar cal, ResultSet resultSet, 
                int column) throws SQLException {
			short val = resultSet.getShort(column);
			if (resultSet.wasNull()) {
				byteBuffer.put((byte)-1);
			} else {
				byteBuffer.put((byte)0);
	  			byteBuffer.putShort(val);
			}	
		}
	}
	
	/**
	 * A value takes 12 bytes: flag, short year, then month (0 to 11), day, hour, minute and second
	 * as single bytes, then an int of nanoseconds.
	 */
	private static final class TimestampAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
                List lobArrays, Calendar cal, ResultSet resultSet, 
                int column) throws SQLException {
			Timestamp timestamp = resultSet.getTimestamp(column);
			if (timestamp != null) {
	  			byteBuffer.put((byte)0);
	    	    cal.setTime(timestamp);
	    	    byteBuffer.putShort((short)cal.get(Calendar.YEAR));
	    	    byteBuffer.put((byte)cal.get(Calendar.MONTH)); // value between 0 - 11
	    	    byteBuffer.put((byte)cal.get(Calendar.DAY_OF_MONTH));		    			
	    	    byteBuffer.put((byte)cal.get(Calendar.HOUR_OF_DAY));
	    	    byteBuffer.put((byte)cal.get(Calendar.MINUTE));
	    	    byteBuffer.put((byte)cal.get(Calendar.SECOND));	    	    
	    	    byteBuffer.putInt(timestamp.getNanos());
	  		} else {
	  			byteBuffer.put((byte)-1);
	  		}
		}
	}	
	
	/**
	 * A value takes 5 bytes: flag, short year, zero-based month byte and day byte.
	 */
	private static final class DateAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
						List lobArrays, Calendar cal, ResultSet resultSet, 
						int column) throws SQLException {
			Date date = resultSet.getDate(column);
	  		if (date != null) {
	   			byteBuffer.put((byte)0);
	    	    cal.setTime(date);
	    	    byteBuffer.putShort((short)cal.get(Calendar.YEAR));
	    	    byteBuffer.put((byte)cal.get(Calendar.MONTH)); // value between 0 - 11
	    	    byteBuffer.put((byte)cal.get(Calendar.DAY_OF_MONTH));		    			
	  		} else {
	  			byteBuffer.put((byte)-1);
	  		}
		}
	}

	
	/**
	 * A value takes 4 bytes: flag, then hour, minute and second as bytes.
	 */
	private static final class TimeAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer,
								   List lobArrays, Calendar cal, ResultSet resultSet,
								   int column) throws SQLException {
		   	Time time = resultSet.getTime(column);
	  		if (time != null) {
	   			byteBuffer.put((byte)0);
	    	    cal.setTime(time);
	    	    byteBuffer.put((byte)cal.get(Calendar.HOUR_OF_DAY));
	    	    byteBuffer.put((byte)cal.get(Calendar.MINUTE));
	    	    byteBuffer.put((byte)cal.get(Calendar.SECOND));		    			
	  		} else {
	  			byteBuffer.put((byte)-1);
	  		}
		}
	}
    
	/**
	 * Only the flag and the byte length go into the buffer; the array itself is added to
	 * lobArrays, which the bulk fetch returns to the caller.
	 */
	private static final class BlobAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
                List lobArrays, Calendar cal, ResultSet resultSet, 
                int column) throws SQLException {
			byte[] bytes = resultSet.getBytes(column);
			if (resultSet.wasNull()) {
				byteBuffer.put((byte)-1);
			} else {
				byteBuffer.put((byte)0);
				byteBuffer.putInt(bytes.length);
				lobArrays.add(bytes);
			}
		}
	}
		    
	/**
	 * Like BlobAppender, but the text is added to lobArrays as a char array and its length counts
	 * characters.
	 */
	private static final class ClobAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
                List lobArrays, Calendar cal, ResultSet resultSet, 
                int column) throws SQLException {
			String val = getString(resultSet, column);
			if (resultSet.wasNull()) {
				byteBuffer.put((byte)-1);
			} else {
				byteBuffer.put((byte)0);
				byteBuffer.putInt(val.length());
				lobArrays.add(val.toCharArray());
			}
		}
	}

		
	/**
	 * Small binary values are written inline: flag, int length, then the bytes, so a 3-byte value
	 * takes 8 bytes.
	 */
	private static final class ByteArrayAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
                List lobArrays, Calendar cal, ResultSet resultSet, 
                int column) throws SQLException {
			byte[] bytes = resultSet.getBytes(column);
	  		if (resultSet.wasNull()) {
	  			byteBuffer.put((byte)-1);
	  		} else {
	  			byteBuffer.put((byte)0);
	  			byteBuffer.putInt(bytes.length);
	  			byteBuffer.put(bytes);
	  		}
		}
	}


	/**
	 * Writes the string form to the char buffer after the flag, with no length prefix in the byte
	 * buffer.
	 */
	private static final class DefaultAppender implements BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer, CharBuffer charBuffer, 
                List lobArrays, Calendar cal, ResultSet resultSet, 
                int column) throws SQLException {
			Object value = resultSet.getObject(column);
			if (value == null) {
   			   byteBuffer.put((byte)-1);
			} else {
				byteBuffer.put((byte)0);
				charBuffer.put(value.toString());
			}
		}
	}	
		
	/**
	 * Each implementation first writes one flag byte, -1 for null and 0 for a value; a full
	 * ByteBuffer or CharBuffer raises BufferOverflowException, which the bulk fetch handles.
	 */
	private interface BufferAppender {
		public void appendToBuffer(ByteBuffer byteBuffer,
                                   CharBuffer charBuffer,
                                   List lobArrays,
                                   Calendar cal,
                                   ResultSet resultSet,
                                   int column) throws SQLException;
	}

	/**
	 * The appenders hold no state, so one shared instance of each serves every statement.
	 */
	private static final BufferAppender STRING_APPENDER = new StringAppender();
	private static final BufferAppender INT_APPENDER = new IntAppender();
	private static final BufferAppender FLOAT_APPENDER = new FloatAppender();
	private static final BufferAppender DOUBLE_APPENDER = new DoubleAppender();
	private static final BufferAppender TIMESTAMP_APPENDER = new TimestampAppender();
	private static final BufferAppender DATE_APPENDER = new DateAppender();
	private static final BufferAppender TIME_APPENDER = new TimeAppender();
	private static final BufferAppender SHORT_APPENDER = new ShortAppender();
	private static final BufferAppender BLOB_APPENDER = new BlobAppender();
	private static final BufferAppender CLOB_APPENDER = new ClobAppender();
	private static final BufferAppender BYTE_ARRAY_APPENDER = new ByteArrayAppender();
	private static final BufferAppender DEFAULT_APPENDER = new DefaultAppender();
	
	
	/**
	 * One appender per one-based column, built lazily by getAppender and cleared on each prepare.
	 */
	private BufferAppender[] appenders;

	private BufferAppender getAppender(int column) throws SQLException {
	    // The table is built on first use from columnCount, so it needs sqlipOpenCursor to have
	    // run first.
	    if (this.appenders == null) {
	        this.appenders = new BufferAppender[this.columnCount+1];
	        for (int i = 1; i <= this.columnCount; i++) {
	        	switch (getATIColumnType(i)) {
			    	// Long character codes -10 and -1 go into lobArrays, while shorter character
			    	// codes, including 2 for numerics, go into the char buffer.
			    	case -10:
			    	case -1:
			   		{
				   		this.appenders[i] = CLOB_APPENDER;
			   			break;
			   		}
			    	case -9:
			    	case -8:
			    	case 1:
			    	case 2:
			    	case 12: {
		    			this.appenders[i] = STRING_APPENDER;
		    			break;
		    		}
			    	// LONGVARBINARY and BLOB (-4) go into lobArrays, while BINARY and VARBINARY
			    	// (-3, -2) are written inline.
			    	case -4:    	    	 
			    		{
			    			this.appenders[i] = BLOB_APPENDER;
			    			break;
	    		    	}
			    	case -3:
			    	case -2: 
			    		{
			    			this.appenders[i] = BYTE_ARRAY_APPENDER;
			    			break;
			    		}
		    		case 4:
		    			{
		    				this.appenders[i] = INT_APPENDER;
		    				break;
		    			}
			    	case 5:
			    		{
			    			this.appenders[i] = SHORT_APPENDER;
			    			break;
			    		}
		    		case 6:
		    		case 8:
		    			{
		    				this.appenders[i] = DOUBLE_APPENDER;
			    			break;
		    			}
			    	case 7:
		    			{
		    				this.appenders[i] = FLOAT_APPENDER;
		    				break;
		    			}
		    		case 9: 
		    		{
		    			this.appenders[i] = DATE_APPENDER;
	    		    	break;	
	    		    }
		    		case 10: 
		    		{
		    			this.appenders[i] = TIME_APPENDER;
		    		    break;	
		    		}
		    		case 11: 
	    		    {
		    			this.appenders[i] = TIMESTAMP_APPENDER;
			            break;	
	        		}    		
		    		default: {
	    		    	this.appenders[i] = DEFAULT_APPENDER;
	    		    	break;
	    		    }
	        	}
            }
	    }
		return this.appenders[column];
	}

    /**
     * Encodes as many rows as fit, stopping at the end of data (1), at maxRows (1), at a fetchSize
     * batch (2) or at a full buffer (2). Large values come back as the returned array, and the
     * counts come back through the holders.
     */
    public Object[] sqlipFetchRowsInBuffer(ByteBuffer byteBuffer, char[] charBuffer, xo_int rowsFetchedInBufferHolder, xo_int charBufferLengthHolder, xo_int returnCodeObj) {
    	int returnCode = 0;
		int numRowsAdded = 0;
		// Wraps the caller's array so that the characters written can be counted and reported
		// through charBufferLengthHolder.
		CharBuffer chars = new CharBuffer(charBuffer);
		List lobArrays = new ArrayList();
        if (this.resultSet != null) {
        	try {
			    while(true) {     
			    	// When callNext is false, the row that overflowed last time is still current
			    	// and is encoded first without moving the cursor.
			    	if (callNext) {                    
						// Reaching maxRows is logged as a warning with the SQL and ends the fetch
						// with 1.
						if (isMaximumRowsFetched(this.currentRowInResultSet)) {
		        			String msg = ODBCPlugin.Util.getString("BrabeLiaODBCIP_stmt.warning_sqlipFetchRow",new Object[]{this.sql});
		        			LogManager.logWarning("ODBC_STATEMENT", msg);
				            returnCode = 1;                                                        
							break;
						} 
						if (!this.resultSet.next()) {
		                    returnCode = 1;                                                        
		                    break;                        
		                }
		    			this.currentRowInResultSet++;
			    	} 
				    try {					    								
						// Columns are encoded in order, so the caller decodes each row by reading
						// columns 1 to columnCount from the same buffers.
						for (int col = 1; col <= this.columnCount; col++) {
							getAppender(col).appendToBuffer(byteBuffer, chars, lobArrays, this.cal, this.resultSet, col);
					    }
					    numRowsAdded++;				    
					    callNext = true;
					    // With fetchSize 50, the call returns 2 after the 50th row even if the
					    // buffers have room left.
					    if (this.fetchSize > 0 && numRowsAdded == this.fetchSize) {
		                    returnCode = 2;
		                    break;				    	
		                }
				    } catch (BufferOverflowException e) {
				    	// the current row is sent again with the next call
			    		callNext = false;
				    	// If not even the first row fits, the buffers can never hold it, so an
				    	// error with the row number and both buffers' positions and limits is
				    	// returned; otherwise 2 tells the caller to read what it has and call
				    	// again.
				    	if (numRowsAdded == 0) {
				    		Object[] params = new Object[5];
				    		params[0] = new Integer(this.resultSet.getRow());
				    		params[1] = new Integer(byteBuffer.position());
				    		params[2] = new Integer(byteBuffer.limit());
				    		params[3] = new Integer(chars.length);
				    		// One slot of the char array is kept for a terminating null, so the
				    		// usable capacity is its length minus one.
				    		params[4] = new Integer(charBuffer.length-1);
				    		returnCode = handleException("BrabeLiaODBCIP_stmt.error_sqlipFetchRowOverflow",params, e);
				    	} else {
				            returnCode = 2;					    		
				    	}
				    	break;
				    }			    			    		    	
		    	}
        	} catch(SQLException se) {
            	returnCode = handleException("BrabeLiaODBCIP_stmt.error_sqlipFetchRow",logParams, se);
	        } catch(Throwable e) {
                returnCode = handleException(e);
	        }
		} else {
            returnCode = handleException("BrabeLiaODBCIP_stmt.sqlipFetchRow",logParams, null);
        }
		// The holders are set on every path, including errors, so the caller always gets current
		// counts.
		rowsFetchedInBufferHolder.setVal(numRowsAdded);
        charBufferLengthHolder.setVal(chars.length);
	    returnCodeObj.setVal(returnCode);
        // Returns null when no large values were read; otherwise the arrays in the order the
        // appenders added them.
        return lobArrays.isEmpty()?null:lobArrays.toArray(); 
    }
    
	/**
	 * Formats the message from the resource key, with params when present. When there is no
	 * exception, one is created from the message so that sqlipError has something to report. The
	 * result is always -1.
	 */
	private int handleException(String key, Object[] params, Exception e) {
		String msg = null;
		if (params != null) {
			msg = ODBCPlugin.Util.getString(key, params);
		} else {			
			msg = ODBCPlugin.Util.getString(key);
		}
		if (e == null) {
			e = new BrabeLiaODBCIPException(msg);
		}
    	LogManager.logError("ODBC_STATEMENT", e, msg);
    	this.lastError = e;
    	return -1;
	}
	
	/**
	 * Used for unexpected failures; the exception's own message is logged and it becomes
	 * lastError.
	 */
	private int handleException(Throwable e){
		LogManager.logError("ODBC_STATEMENT",e, e.getMessage());
		this.lastError = e;
		return -1;
	}
	
    /**
     * Tracks how many characters have been written into the caller's array; the last slot is
     * always kept free.
     */
    static final class CharBuffer {      
        private char[] buffer;
        private int length = 0;
        
        CharBuffer(char[] buffer) {
            this.buffer = buffer;
        }

        void put(String s) {
        	int strLength = s.length();
        	// With a buffer of 10 and 7 characters written, remaining is 2.
        	int remaining = (this.buffer.length - this.length - 1); //subtract 1 in order to leave room for a null terminal at end of string
        	boolean overflow = false;
        	// What fits is copied before the exception is thrown, so putting abcd with 2 slots
        	// left writes ab, makes length 9 and then throws.
        	if (remaining < strLength) {
        		overflow = true;
        		strLength = remaining;
        	}
        	for (int i = 0; i < strLength; i++) {
            	this.buffer[this.length++] = s.charAt(i);
        	}
        	if (overflow) {
        		throw new BufferOverflowException();
        	}
        }
    }

	
}
