package com.brabelia.installer.transformation.etl.tasks.report;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.jdbc.metadata.Column;
import com.brabelia.common.jdbc.metadata.Table;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.transformation.api.TargetObject;
import com.brabelia.installer.transformation.etl.jdbc.api.Connector;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

/**
 * ValidationReportTask is a task that is used in mapping files to 
 * report row counts between a source and a target data source.
 */
public class ValidationReportTask extends BaseReportTask {


	private static final String TAB = "\t";
	/** Action property that selects validation of existing target rows. */
	private static final String VALIDATION_TYPE_EXIST = "VALIDATE_EXIST";
	/** Length of the target to write. */
	private static final int TARGET_SIZE = 40;

	
	// Instance variables for connecting and processing the transformation 
	/** Interface to manage the active source connection */
	private Connector sourceConnector;
	/** Interface to manage the active target connection */
	private Connector targetConnector;

	
	/** Report writer shared by all validation tasks. */
	private static ReportWriter writer = null;

	private static final String SPACE = " ";


	public ValidationReportTask() {
		super();
	}

	/**
	 * Closes the report when an instance is collected, unless it is the shared writer that other
	 * tasks are still using. Exceptions are ignored here.
	 */
	public void finalize(){
		try{
			if( getReportWriter() != writer ){
				closeReport();
			}
		}catch(BrabeLiaException me){
		}
	}
	
    
    /**
     * Writes the report header.
     * 
     * @throws BrabeLiaException If an error occurs while writing the
     * header property lines.
     */
	protected void writeHeader() throws BrabeLiaException{
    	// Writes go through the writer that openReport has just set, so this runs only from inside
    	// openReport.
    	reportLine("\n"+TAB+TAB+TAB+getReportTitle()); //$NON-NLS-1$
        reportLine("\n"+TAB+TAB+TAB+"Date: "+new Date()); //$NON-NLS-1$ //$NON-NLS-2$
        reportLine("\n");
        Properties sprops = TransformUtil.mapSourceToJDBCProperties(getProperties());
        Properties tprops = TransformUtil.mapTargetToJDBCProperties(getProperties());
        reportLine("************************************************************************************");
        reportLine("Source Connection: ");
        printProperties(sprops);
        reportLine(" ");
        reportLine("--------------------------");
        reportLine(" ");
        reportLine("Target Connection: ");
        printProperties(tprops);
        reportLine("************************************************************************************");
        reportLine("\n");
        String columntitle = "Table Name"+"\t\t\t"+"Source Table Rows"+"\t\t"+"Target Table Rows"+"\t"+"Result";
        reportLine(columntitle);
        reportLine(" ");
	}



	/**
     * Writes the footer line of the report.
     * 
     * @throws BrabeLiaException If an error occurs while writing the
     * footer line.
     */
	protected void writeFooter() throws BrabeLiaException{
	}


	
	/**
     * Run the task and process the transformation
     * 
     * @throws BrabeLiaException If an error occurs while processing.
     */
	public void process()  throws BrabeLiaException{
		// The action property only needs to be present and non-empty; its value is not read.
		String exist = getAction().getProperty(VALIDATION_TYPE_EXIST);

		this.sourceConnector = getSourceConnector();
		this.targetConnector = getTargetConnector();
		final Connection sconn = this.sourceConnector.getConnection();
		final Connection tconn = this.targetConnector.getConnection();
		// Keeps the original autocommit setting so the finally block can put it back after
		// validation.
		boolean sautocommit;
		try{
			sautocommit = sconn.getAutoCommit();
			sconn.setAutoCommit(true);
		}catch(SQLException sqle){
			throw new BrabeLiaException(sqle, "Error setting autocommit on the source connection.");
		}
		boolean tautocommit;
		try{
			tautocommit = tconn.getAutoCommit();
			tconn.setAutoCommit(true);
		}catch(SQLException sqle){
			throw new BrabeLiaException(sqle, "Error setting autocommit on the target connection.");
		}
		
		// The first task opens the report and stores the writer in the static field; later tasks
		// reuse that writer, so the header is written only once.
		if( this.writer == null ){
			openReport();
			this.writer = getReportWriter();
		}else{
			setReportWriter(this.writer);
		}

        try {
			// Perform validation for source and target data
			if( exist != null && exist.length() > 0 ) {
				validateExist();
			}else{
				validateEqual();
			}

        } catch (Throwable e) {
			// Rethrown as is; the finally block still restores autocommit on both connections.
			throw e;
        }finally{
            try{
	            // Nested finally blocks make sure the target connection is restored even when
	            // restoring the source connection throws.
	            try{
	            	sconn.setAutoCommit(sautocommit);
	            }catch(SQLException sqle){
	        		throw new BrabeLiaException(sqle, "Error setting autocommit to true after processing rows.");
	            }
            }finally{
                try{
	            	tconn.setAutoCommit(tautocommit);
	            }catch(SQLException sqle){
            		throw new BrabeLiaException(sqle, "Error setting autocommit to true after processing rows.");
	            }
            }
        }
	}


	/**
	 * Perform validation for data rows equal source and target.
	 */
	protected void validateEqual() throws BrabeLiaException{
		int sourceRowCnt = this.sourceConnector.getRowCount();
		int targetRowCnt = this.targetConnector.getRowCount();
		String msg = null;
		// A target with more rows than the source is reported as new rows. A target with fewer
		// rows is reported as rows not copied.
		if(sourceRowCnt == targetRowCnt){
			msg = TaskConstants.ReportResults.SUCCEED;
		}else if(targetRowCnt > sourceRowCnt){
			msg = TaskConstants.ReportResults.NEW_ROWS;
		}else{
			msg = TaskConstants.ReportResults.ROWS_NOT_COPIED;
		}
		writeLine(getDestination(), String.valueOf(sourceRowCnt), String.valueOf(targetRowCnt), msg);
		this.sourceConnector.commitTransaction();
		this.targetConnector.commitTransaction();
	}

	/**
	 * Perform validation for data rows in target exist, no check matching source rows, just check target exist rows
	 */
	protected void validateExist() throws BrabeLiaException{
		Connector targetConnector = getTargetConnector();
		// The read has to run before getRowCount so that the count reflects this table's select.
		performInitialRead(targetConnector, getDestination());// This sets up in ready for sequential read on target connector
		int targetRowCnt = targetConnector.getRowCount();
		String msg = null;
		if(targetRowCnt > 0){
			msg = TaskConstants.ReportResults.ROWS_EXIST;
		}else{
			msg = TaskConstants.ReportResults.NO_ROWS_EXIST;
		}
		writeLine(getDestination(), "n/a", String.valueOf(targetRowCnt), msg);
		targetConnector.commitTransaction();
	}

    


    /**
     * Performs the initial read on the connector's table by selecting the
     * first column that is neither a BLOB nor of type OTHER.
     * This method sets up the ready for sequential reads.
     * No records are returned.
     *
     * @param connector Connector to use for getting source and target data.
     * @param target TargetObject to be used to identify the type target 
     * information for the SQL statement (e.g. table, qualified table name, target table).
     * @throws BrabeLiaException If an error occurs while reading the source
     * data stream.
     */
    public void performInitialRead(final Connector connector, final TargetObject target) throws BrabeLiaException{
        ArgCheck.isNotNull(connector,"Connector must be specified in order to perform initial read."); //$NON-NLS-1$

		final Table metaTable = connector.getTableMetadata();

    	final Collection columns = metaTable.getColumns();
    	final Iterator it = columns.iterator();
    	String colName = null;
    	while( it.hasNext()){
    		final Column col = (Column)it.next();
    		// Skips BLOB and OTHER columns. If every column is one of these types, colName stays
    		// null and the SQL reads "SELECT null FROM ...".
    		if( col.getDataType() != Types.BLOB && col.getDataType() != Types.OTHER ){
    			colName = col.getName();
    			break;
    		}
    	}

        StringBuffer sb = new StringBuffer("SELECT");
        sb.append(SPACE);
        sb.append(colName);
        sb.append(SPACE);
        sb.append("FROM");
        sb.append(SPACE);
        sb.append(metaTable.getFullName());
        connector.read(sb.toString());

		
    }
    



	protected void writeLine(TargetObject target, String sourceCnt, String targetCnt, String msg) throws BrabeLiaException {

		final String name = target.getName();
    	StringBuffer result = new StringBuffer(name);
    	// Pads with NUL characters or cuts the name at 40 characters so the count columns line up;
    	// a 50-character name loses its last 10 characters.
    	result.setLength(TARGET_SIZE);
    	result.append(TAB);
    	
    	result.append(sourceCnt);
    	result.append(TAB);
    	result.append(TAB);
    	result.append(TAB);
    	result.append(targetCnt);
    	result.append(TAB);
    	result.append(TAB);
    	result.append(TAB);
    	result.append(msg);
    	reportLine(result.toString());

	}





}
