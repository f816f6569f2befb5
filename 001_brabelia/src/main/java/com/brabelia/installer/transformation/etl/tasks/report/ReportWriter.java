package com.brabelia.installer.transformation.etl.tasks.report;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.log.LogUtil;
import com.brabelia.installer.log.LogWriter;
import com.brabelia.installer.util.InstallerUtil;

import java.util.Enumeration;
import java.util.Properties;

/**
 * ReportWriter writes report lines to a dated log file.
 */
public class ReportWriter  {

	public static final String REPORT_TITLE = "reportTitle";
	public static final String REPORT_FILE_PREFIX = "reportFilePrefix";
	
	/** Writer to write the report to */
	private LogWriter reportWriter;
    private String logPrefix;
    private String title;
    private Properties props;
    private static final int NAME_SIZE = 42;
    private static final char CHAR_DEFAULT_FILL_VALUE = ' ';

	public ReportWriter() {
	}
    
    /**
     * Reads the report title and file prefix from the given properties and
     * opens the report file for output.
     * 
     * @throws BrabeLiaException If an error occurs performing the open operation.
     */
	public void init( Properties properties ) throws BrabeLiaException{
	    this.props = properties;
	    // Missing properties fall back to defaults, so a report opens even when neither key is
	    // set.
	    this.title = properties.getProperty(REPORT_TITLE,"Report Title");
	    this.logPrefix = properties.getProperty(REPORT_FILE_PREFIX,"report");
	    // The prefix has to be read before this call, because it becomes the dated file name.
	    createReportLogWriter(properties);
	}

    public Properties getProperties() {
        return this.props;
    }

	public String getReportTitle(){
		return title;
	}
	
	public String getReportFilePrefix(){
		return logPrefix;
	}

    /**
     * Closes the file.
     */
    public void close() {
        // Close failures are printed rather than thrown, so closeReport never fails at this step.
        // This throws NullPointerException inside the try if init never ran.
        try {
            this.reportWriter.closeFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	
	/**
     * Creates a new instance of the report LogWriter if it does not 
     * already exist and assigns it to instance variable <code>reportWriter</code>.
     *
     * @param props The target property map which contains the property definitions.
     */
    protected LogWriter createReportLogWriter(Properties props) throws BrabeLiaException{
        // Only the first init opens a file; later init calls keep the existing writer even when
        // the properties differ.
        if( this.reportWriter == null ){
            // An empty relative directory is passed on when the property is missing.
            String relativeDirectory = props.getProperty("brabelia.install.relative.log.dir", "" );
            String installPath = InstallerUtil.getInstallationPath(props, relativeDirectory);
            this.reportWriter = LogUtil.createDatedLogFile(installPath, logPrefix, "log", props, false,false);
        }
        return this.reportWriter;
    }

	
	/**
     * Writes the line of text to the report.
     * 
     * @param line String text to be written.
     * @throws BrabeLiaException If an error occurs while writing the
     * line of text.
     */
	public void writeLine(String line) throws BrabeLiaException{
		this.reportWriter.logInfo(line);
	}
	
	/**
     * Gets and writes property names and values (one property per line). 
     * 
     * @param props Properties passed in for logging.
     */
	public void printProperties( final Properties props ) throws BrabeLiaException{
		Enumeration enumeration = props.propertyNames();
		StringBuffer sb = null;
		while( enumeration.hasMoreElements()){
			String name = (String)enumeration.nextElement();
			sb = new StringBuffer();
			
			// If a password, then write asterisks.
			String n = name.trim();
			sb.append(n);
			// Pads names to a 42-character column; for example "url" gets 39 spaces. Longer names
			// are not cut, so their values follow directly with no gap.
			if( n.length() < NAME_SIZE ){
			    sb.append(fill(NAME_SIZE - n.length()));
			}
			// The check is case-insensitive and matches anywhere in the name, so both
			// "db.Password" and "passwordFile" are masked.
			if( name.toUpperCase().indexOf("PASSWORD") >= 0 ){
			    sb.append("********");
			}else{
			    sb.append(props.getProperty(name));
			}
			writeLine(sb.toString());
		}
	}
	

	/**
     * Gets a fill string.
     * 
     * @param s int size of fill string to return.
     */
	public char[] fill( int s ){
	    return fill(s,CHAR_DEFAULT_FILL_VALUE);
	}

	/**
     * Gets a fill string.
     * 
     * @param s int size of fill string to return.
     * @param fillvalue char value to use to fill the string.
     */
	public char[] fill( int s, char fillvalue ){
	    // Throws NegativeArraySizeException if s is negative; printProperties only calls it with a
	    // positive size.
	    char[] c = new char[s];
	    for(int i=0; i<s; i++){
	        c[i] = fillvalue;
	    }
	    return c;
	}


}
