package com.brabelia.installer.transformation.etl.tasks.report;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.etl.apiimpl.TransformBaseTask;

import java.util.Properties;

/**
 * BaseReportTask is the abstract base for all report transformation tasks.
 */
abstract public class BaseReportTask extends TransformBaseTask {


	/**
	 * Writer the report is written to.
	 */
	private ReportWriter writer;

	
	/**
	 * Returns null until openReport or setReportWriter has run; reportLine, closeReport and
	 * printProperties all depend on it being set.
	 */
	protected ReportWriter getReportWriter(){
		return this.writer;
	}
	
	/**
	 * Lets several tasks share one open writer, so their lines go to the same report file instead
	 * of each opening its own.
	 */
	protected void setReportWriter(ReportWriter newWriter){
		this.writer = newWriter;
	}
    
    /**
     * Gets/reads the task properties in order to 
     * determine how to open the report file for output.
     * 
     * @throws BrabeLiaException If an error occurs performing the open operation.
     */
	protected void openReport() throws BrabeLiaException{
		final Properties props = getProperties();
		// A fresh writer is made on every call, so calling this twice opens a second report file
		// and drops the first writer without closing it.
		this.writer = new ReportWriter();
		this.writer.init(props);
		// The header is written only after init has opened the file, because writeHeader goes
		// through reportLine and needs the writer.
		writeHeader();
	}

	protected String getReportTitle(){
		return this.writer.getReportTitle();
	}
	
	protected String getReportFilePrefix(){
		return this.writer.getReportFilePrefix();
	}
	
	/**
     * Writes the header line of the report.  The title property and current
     * date/time will be written.
     * 
     * @throws BrabeLiaException If an error occurs while writing the
     * header property lines.
     */
	abstract protected void writeHeader() throws BrabeLiaException;


	/**
     * Writes the footer line of the report.
     * 
     * @throws BrabeLiaException If an error occurs while writing the
     * footer line.
     */
	abstract protected void writeFooter() throws BrabeLiaException;


	/**
     * Writes the line of text to the report.
     * 
     * @param line String text to be written.
     * @throws BrabeLiaException If an error occurs while writing the
     * line of text.
     */
	public void reportLine(String line) throws BrabeLiaException{
		this.writer.writeLine(line);
	}
	
	/**
     * Writes the footer line and closes the report file.
     * 
     * @throws BrabeLiaException If an error occurs closing the file.
     */
	public void closeReport() throws BrabeLiaException{
		// The footer goes out before close so that it lands in the file.
		writeFooter();
	    this.writer.close();
	    
	}

	
	/**
     * Gets and writes property names and values (one property per line). 
     * 
     * @param props Properties passed in for logging.
     * @throws BrabeLiaException If an error occurs while writing a line.
     */
	protected void printProperties( final Properties props ) throws BrabeLiaException{
		this.writer.printProperties(props);
	}



}
