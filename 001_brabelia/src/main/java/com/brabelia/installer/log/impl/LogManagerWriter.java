/*
 * Sends installer messages to the shared LogManager under the "Installer" context and keeps its
 * own lists of warning and error texts. closeFile then writes a summary built from those lists
 * back through logInfo, so the summary also reaches LogManager as info entries. Nothing here is
 * written to a file or stream, so the file and stream methods throw UnsupportedOperationException.
 */
package com.brabelia.installer.log.impl;

import com.brabelia.common.log.LogManager;
import com.brabelia.installer.log.LogWriter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogManagerWriter implements LogWriter{
	
	/**
	 * Hold every warning and error text in the order logged. Unlike LogWriterImpl there is no null
	 * check, so a null message is still added and later printed as "null".
	 */
	private List errors = new ArrayList();
	private List warnings = new ArrayList();
	private static final String CONTEXT = "Installer"; //$NON-NLS-1$
	
	public void create() throws Exception {
		//no op
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#createFile(java.lang.String, boolean)
	 */
	public void createFile(String path, boolean append) throws Exception {
		throw new UnsupportedOperationException("createFile is not supported in the basic log writer."); //$NON-NLS-1$
	}
	
	/** 
	 * @see com.brabelia.installer.log.LogWriter#createFile(java.lang.String, boolean, boolean)
	 */
	public void createFile(String path, boolean append, boolean stdout) throws Exception {
		throw new UnsupportedOperationException("createFile is not supported in the basic log writer."); //$NON-NLS-1$
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#logInfo(java.lang.String)
	 */
	public void logInfo(String msg) {
		// Info messages are forwarded only and are never recorded, so they don't count toward
		// hasWarnings, hasErrors or the summary.
		LogManager.logInfo(CONTEXT, msg);
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#logWarning(java.lang.String)
	 */
	public void logWarning(String msg) {
		LogManager.logWarning(CONTEXT, msg);
		warnings.add(msg);
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#logError(java.lang.String)
	 */
	public void logError(String msg) {
		LogManager.logError(CONTEXT, msg);	
		errors.add(msg);
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#hasWarnings()
	 */
	public boolean hasWarnings() {
		return (warnings.size() > 0 ? true : false);
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#hasErrors()
	 */
	public boolean hasErrors() {
		return (errors.size() > 0 ? true : false);
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#getWarnings()
	 */
	public List getWarnings() {
		// Returns the field itself, so anything a caller adds or removes changes hasWarnings and
		// the closing summary.
		return warnings;
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#getErrors()
	 */
	public List getErrors() {
		return errors;
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#getOutputStream()
	 */
	public PrintStream getOutputStream() {
		throw new UnsupportedOperationException("getOutputStream is not supported in the LogManagerWriter."); //$NON-NLS-1$
	}
	
	protected void setOutputStream(PrintStream printStream) {
		throw new UnsupportedOperationException("getOutputStream is not supported in the LogManagerWriter."); //$NON-NLS-1$
	}

	/** 
	 * @see com.brabelia.installer.log.LogWriter#closeFile()
	 */
	public void closeFile() throws Exception {
		// There is no stream to close, so closing only writes the summary.
		printEndingMessage();
	}

	/**
	 * With one warning and no errors, the warning block is written and the else-if is skipped, so
	 * the success line is not written. With no warnings and no errors, only the success line is
	 * written.
	 */
	protected void printEndingMessage() {
		// Warnings are listed first, followed by errors. The success line appears only when
		// both lists are empty.
		if( warnings.size() > 0  ) {
			logInfo("\n=================================================================\n"); //$NON-NLS-1$
			logInfo("\n\n Process completed with following WARNINGS !\n"); //$NON-NLS-1$
	    	
	    	Iterator it_warnings = getWarnings().iterator();
	    	while( it_warnings.hasNext()  ) {
	    		logInfo ( "\n WARNING - " + (String)it_warnings.next() ); //$NON-NLS-1$
	    	}      		  
		}
		if( errors.size() > 0  ) { 
			logInfo("\n=================================================================\n"); //$NON-NLS-1$
			logInfo("\n\n***** Process encountered the following ERROR(s) *****\n"); //$NON-NLS-1$

	    	Iterator it_errors = getErrors().iterator();
	    	while( it_errors.hasNext()  ) {
	    		logInfo ( "\n ERROR - " + (String)it_errors.next() ); //$NON-NLS-1$
	    	}      		  
		} else if( warnings.size() == 0 ) {
			logInfo("Process completed successfully"); //$NON-NLS-1$
		}// end if		
	
	}
}
