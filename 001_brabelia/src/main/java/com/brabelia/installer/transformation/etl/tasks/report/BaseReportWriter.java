package com.brabelia.installer.transformation.etl.tasks.report;

import com.brabelia.api.exception.BrabeLiaException;

import java.util.Properties;

/**
 * BaseReportWriter is the abstract base for report writers that write
 * their own header and footer.
 */
abstract public class BaseReportWriter extends ReportWriter {


	/**
	 * Creates an empty report writer.
	 */
	public BaseReportWriter() {
	}
    
    /**
     * Initializes the report from the given properties and writes the header.
     * @param properties Property values to be used in setting up the
     * report file to write transformation details to.
     * @throws BrabeLiaException If an error occurs performing the open operation.
     */
	public void openReport(Properties properties) throws BrabeLiaException{
		// init must come first: it opens the log file that writeHeader writes to.
		init(properties);
		writeHeader();
	}


	/**
     * Writes the header line of the report.
     * 
     * @throws BrabeLiaException If an error occurs while writing the
     * header property lines.
     */
	abstract protected void writeHeader() throws BrabeLiaException ;


	/**
     * Writes the footer line of the report.
     * 
     * @throws BrabeLiaException If an error occurs while writing the
     * footer line.
     */
	abstract protected void writeFooter() throws BrabeLiaException ;



	/**
     * Writes the footer line and closes the report file.
     * 
     * @throws BrabeLiaException If an error occurs closing the file.
     */
	public void closeReport() throws BrabeLiaException{
		// The footer is written while the file is still open; closing first would lose it.
		writeFooter();
		super.close();
	    
	}



}
