/*
 * Prints installer messages to a PrintStream, System.out by default, and records warning and error
 * texts for a closing summary. setOutputStream lets a subclass redirect output, and it should do
 * so before logging starts, because earlier lines stay on the old stream. closeFile writes the
 * summary through logInfo and then closes whichever stream is current. File creation is not
 * supported here.
 */
package com.brabelia.installer.log.impl;

import com.brabelia.installer.log.LogWriter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LogWriterImpl implements LogWriter{
	
	private PrintStream log;
    
	private List errors = new ArrayList();
	private List warnings = new ArrayList();
	
    public LogWriterImpl(){
        this.log = System.out;
    }

    /**
     * @see com.brabelia.installer.log.LogWriter#createFile(java.lang.String, boolean)
     */
    public void createFile(String path, boolean append) throws Exception{
        throw new UnsupportedOperationException("createFile is not supported in the basic log writer."); //$NON-NLS-1$
    }
    
    /**
     * @see com.brabelia.installer.log.LogWriter#createFile(java.lang.String, boolean, boolean)
     */
    public void createFile(String path, boolean append, boolean stdout) throws Exception{
        throw new UnsupportedOperationException("createFile is not supported in the basic log writer."); //$NON-NLS-1$
    }

    /**
     * @see com.brabelia.installer.log.LogWriter#logInfo(java.lang.String)
     */
    public void logInfo(String msg){
        // Null messages are dropped silently. This holds for all three log levels, so a null
        // warning or error is neither printed nor counted.
        if( msg != null ){
            log.println(msg);           
        } 
    }

    /**
     * @see com.brabelia.installer.log.LogWriter#logWarning(java.lang.String)
     */
    public void logWarning(String msg){
        if( msg != null ){
            log.println(msg);
            warnings.add(msg);
        }   
    }

    /**
     * @see com.brabelia.installer.log.LogWriter#logError(java.lang.String)
     */
    public void logError(String msg){
      if( msg != null ){
          log.println(msg);
          errors.add(msg);
      }   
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
        // Returns the live stream, which is System.out unless setOutputStream replaced it.
        return log;
    }    

    protected void setOutputStream(PrintStream out) {
        log = out;
    }

    /** 
     * @see com.brabelia.installer.log.LogWriter#closeFile()
     */
    public void closeFile() throws Exception{
        printEndingMessage();
        // The stream is closed after the summary so that the summary lines are still printed. If
        // no other stream was set, this closes System.out.
        log.close();
    }
    
    protected void printEndingMessage() {
        // Unlike LogManagerWriter, no success line is written. When both lists are empty, nothing
        // is printed.
        if( warnings.size() > 0 || errors.size() > 0 ) {
            if( warnings.size() > 0  ) {
                logInfo("\n=================================================================\n"); //$NON-NLS-1$
                logInfo("\n\n Process completed with following WARNINGS !\n"); //$NON-NLS-1$
                
                Iterator it_warnings = getWarnings().iterator();
                while( it_warnings.hasNext()  ) {
                    // Each entry is printed through logInfo, so it is written to the same stream
                    // but is not recorded as a new warning.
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
            }// end if errors > 0
        }// end if
    }
    
}
