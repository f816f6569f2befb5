package com.brabelia.installer.transformation.etl.tasks.file;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.xml.XMLReaderWriter;
import com.brabelia.common.xml.XMLReaderWriterImpl;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.installer.transformation.apiimpl.BasicTask;
import com.brabelia.installer.util.InstallerUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Copies files named in an XML driver file and replaces property tags in them with configured
 * values. Relative paths are joined to the install path by plain string concatenation, so the
 * install path is expected to end with a separator.
 */
public class TagInFileSubstitutionTool extends BasicTask {

	/** Holds the name of the xml driver file being loaded */
	public static final String 	SUBSTITUTION_XML_FILE="brabelia.install.substitution.driver.file"; //$NON-NLS-1$
	public static final String 	RELATIVE_DIR="brabelia.install.substitution.relative.dir"; //$NON-NLS-1$
		
	private XMLReaderWriter readerWriter = null;  
	private String mmServerInstallPath;
	
	private static final String defaultValuePrefix = "<";
	private static final String defaultValueSuffix = ">";
	
	/** 
	 * Perform the substitution tag processing.
	 * @throws BrabeLiaException
	 */
	@Override
    protected void process() throws BrabeLiaException {

		logInfo("\n*********************************************");//$NON-NLS-1$
		logInfo("Performing tag substitution...");//$NON-NLS-1$
		Properties configProps = getProperties();
		
		String appserverURL = configProps.getProperty("brabelia.transformation.target.host.name");//$NON-NLS-1$
		String appserverPORT = configProps.getProperty("brabelia.transformation.target.host.portnumber");//$NON-NLS-1$
		
		if (appserverURL!=null && appserverURL.length()>0) {
			// Republishes the target host under a second key, so a driver entry that names
			// AppServerURL can pick up this value. An empty host value leaves any existing
			// AppServerURL property as it was.
			configProps.setProperty("AppServerURL", appserverURL);
		}
		if (appserverPORT!=null && appserverPORT.length()>0) {
			configProps.setProperty("AppServerPort", appserverPORT);
		}
		// This must be set before getFilesToProcess, which builds the driver file location from
		// it.
		mmServerInstallPath = InstallerUtil.getInstallationPath(configProps);
		Collection filesToProcess = getFilesToProcess(configProps);
		try {
			for (Iterator it = filesToProcess.iterator(); it.hasNext();) {
				SubstituteFile sf = (SubstituteFile) it.next();
				logInfo("Process file "+sf.getOriginalFileName());//$NON-NLS-1$
				String origFilePath = null;
				if (sf.isRelativeLocation()) {
					// The file name is appended with no separator. For example, "/opt/mm" plus
					// "conf/a.xml" gives "/opt/mmconf/a.xml".
					origFilePath = mmServerInstallPath+sf.getOriginalFileName();
				} else {
					origFilePath = sf.getOriginalFileName();
				}
				String targetFilePath = null;
				if (sf.isRelativeLocation()) {
					targetFilePath = mmServerInstallPath+sf.getTargetFileName();
				} else {
					targetFilePath = sf.getTargetFileName();
				}
				
				StringBuffer buffer = readFile(origFilePath);
				if (buffer == null) {
					logWarning("\tFile "+origFilePath+" was not found to perform substitution on.");//$NON-NLS-1$
					// A missing source file is only warned about and skipped. It never stops the
					// remaining files.
					continue;
				}
				
				// A File element with no Substitute child has no properties, so its file is only
				// copied.
				for (Iterator props = sf.getSubsituteProperties().keySet().iterator(); props.hasNext();) {
					String key = (String)props.next();
					// The task properties take precedence. JVM system properties are used only
					// when the task value is missing or empty.
					String value = configProps.getProperty(key);
					if (value == null || value.length()==0) {
						value = System.getProperty(key);
						if (value == null || value.length()==0) {
							String msg = "No value found for "+key+" defined for file "+sf.getTargetFileName();
							logWarning(msg);
							// An unresolved key leaves its tag as it is in the output and does not
							// block the file from being written.
							continue;
						}
					}
					// subKey is the text searched for in the file: the driver Value wrapped in the
					// prefix and suffix, for example "<HOST>". The value is what replaces it.
					String subKey = sf.getProperty(key);
					replaceAll(buffer,subKey, value);	
				}
				
				// The target is written even when nothing was replaced. If origFile and targetFile
				// are the same, the file is overwritten in place.
				writeFile(targetFilePath, buffer.toString());
				logInfo("Completed substitution on file "+sf.getOriginalFileName());				
			}
			
		} catch (Exception e) {
			// The first failure stops the remaining files. Targets already written stay written.
			throw new BrabeLiaException(e, "Error perform tag in file substitution process."); //$NON-NLS-1$
		}
		logInfo("\n*********************************************");//$NON-NLS-1$
	}	
	
	
	/**
	 * <p>Return a <code>StringBuffer</code> containing content read from a File</p>
	 * 
	 * @param String the name of the file that will be read.
	 * @return StringBuffer the content from the File specified, or null if the file does not exist.
	 * 
	 * @throws IOException if an IOError occurs.
	 */
	private StringBuffer readFile(String inFile) throws IOException {
		
		FileReader fileIn = null;
		BufferedReader in = null;
		StringBuffer buffer = new StringBuffer();
		String line = "";  //$NON-NLS-1$
		File f = null;
		try {
			f = new File(inFile);
			if (!f.exists()) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		
		try {
			fileIn = new FileReader(inFile);
			in = new BufferedReader(fileIn);
			
			// Each line gets the platform separator. This normalizes line endings, and a source
			// file with no trailing newline comes out with one.
			String newLine = System.getProperty("line.separator", "\n");//$NON-NLS-1$ //$NON-NLS-2$
			while (line != null) {
				line = in.readLine();
				if (line != null) {
					buffer.append(line+newLine);
				}
			}		
		} finally {
			try {
				// If the FileReader constructor threw, `in` is null. The resulting NPE is
				// swallowed by the catch, so the original IOException still propagates.
				in.close();
				fileIn.close();
			} catch (Exception e) {
			}
		}

		return buffer;	
	}
	
	
	/**
	 * <p>Writes the <code>outString</code> to the given <code>outFile</code></p>
	 * 
	 * @param String the name of the file that will contain the output.
	 * @param String the content to write to the output file.
	 * @throws IOException if an IOError occurs.
	 */
	private void writeFile(String outFile, String outString) throws IOException {

		FileWriter fileOut = null;
		BufferedWriter out = null;

		try {
			fileOut = new FileWriter(outFile);
			out = new BufferedWriter(fileOut);
			out.write(outString);
		} finally {
			try {
				// If the FileWriter cannot be created, `out` is null here. That NPE is swallowed,
				// so the IOException from the constructor is what reaches the caller.
				out.close();
				fileOut.close();
			} catch (Exception e) {
			}
		}
	}	
	
	
	/** 
	 * This method will replace all the occurrences of search with replace in the input string.
	 * @param source
	 * @param search
	 * @param replace
	 */
	private void replaceAll(StringBuffer source, String search, String replace) {
		// An empty search string is rejected, because it would match at every index.
		if (source == null || search == null || search.length() <= 0 || replace == null) return;
		// get the index to the first occurrence of search in source, starting at source[0]
		int start = source.toString().indexOf(search);
		// repeat while occurrences of search are still found
		while (start > -1) {
			// get the ending index for the current string of search
			int end = start + search.length();
			// replace the text between start and end in source, with the replace string
			source.replace(start, end, replace);		
			// get the index to the next occurrence of search in source,
			// starting right after the inserted replace string
			start = source.toString().indexOf(search, (start + replace.length()));
		}
	}	


	/**
	 * Get files that will be used to perform substitution.
	 * @param props Properties that may determine the location for the sub driver file.
	 * @return Collection of files.
	 * @throws BrabeLiaException
	 */
	protected Collection getFilesToProcess(Properties props) throws BrabeLiaException {
		String relativeDir = props.getProperty(RELATIVE_DIR, null);
		String location = null;
		
		if (relativeDir != null) {
			// This ensures exactly one separator between the relative dir and the driver file
			// name. The install path itself is used unchanged.
			if (relativeDir.endsWith(File.separator)) {
				location = mmServerInstallPath +relativeDir;
			} else {
				location = mmServerInstallPath + relativeDir + File.separator;
			}
		} else {
			location = mmServerInstallPath;
		}
		
    	String driverFile = props.getProperty(SUBSTITUTION_XML_FILE);
    	if (driverFile != null && driverFile.length()!=0) {
    		FileInputStream stream = null;
    		String path = location + driverFile;
    		try {
    	    	// get stream from file
    	    	stream = new FileInputStream(path);
		    	logInfo("Substitution driver file "+path+" has been loaded.");//$NON-NLS-1$
    			// The stream is fully parsed before the finally closes it.
    			Element root = getRoot(stream);    			
    			return createFilesToProcess(root);
		    } catch (FileNotFoundException fnfe) {
		    	throw new BrabeLiaException(fnfe, "Unable to find content driver file " + path); //$NON-NLS-1$
		    } finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException ioe) {
					}
				}
		    }
    	} else {
    		String msg = "The file substitution driver file name to be loaded was not specified in the properties.";//$NON-NLS-1$
    		logWarning(msg);
    		// A missing driver setting is not an error. The task then processes no files.
    		return Collections.EMPTY_LIST;
    	}				
	}
	
	/**
	 * Obtain JDOM Element from the driver file.
	 * @param stream InputStream representing the driver file.
	 * @return JDOM Element
	 * @throws BrabeLiaException
	 */
	protected Element getRoot(FileInputStream stream) throws BrabeLiaException {
		
		// create a document representing the stream
		Document doc = null;
		try {
			doc = getXMLReaderWriter().readDocument(stream);
		} catch (JDOMException e) {
			logError(e.getMessage());
			// The parse cause is only logged. The thrown exception carries the message alone.
			throw new BrabeLiaException("Unable to read content driver file from the InputStream."); //$NON-NLS-1$
		} catch (IOException ioe) {
			logError(ioe.getMessage());
			throw new BrabeLiaException("Unable to read content driver file from the InputStream."); //$NON-NLS-1$
		}
			
		// return the root element of the document
		Element root = doc.getRootElement();	
		return root;
	}	
	
	/** 
	 * 	Create XMLReaderWriter to be used.
	 */
	private XMLReaderWriter getXMLReaderWriter() {
		// The reader is created lazily and reused for the life of this task. This is not guarded
		// for concurrent use.
		if (readerWriter == null) {
			readerWriter = new XMLReaderWriterImpl();
		}
		return readerWriter;
	}
	
	/** 
	 * Create SubstituteFile objects based on the element passed in.
	 * @param element
	 * @return Collection of SubstituteFiles.
	 * @throws BrabeLiaException
	 */
	protected Collection createFilesToProcess(Element element) throws BrabeLiaException {
        Collection processFiles = new ArrayList();
        Element filesElement = element.getChild("Files");
        if (filesElement == null) {
        	String msg = "No Files were found in the substitution driver file.";
        	logWarning(msg);
        	// Returning an empty list here keeps process() as a no-op instead of failing.
        	return Collections.EMPTY_LIST;
        }
        List fileElements = filesElement.getChildren("File");//$NON-NLS-1$
        if (fileElements == null || fileElements.isEmpty()) {
        	String msg = "No File were found in the substitution driver file.";//$NON-NLS-1$
        	logWarning(msg);
        	return Collections.EMPTY_LIST;        	
        }
        for (Iterator iterator = fileElements.iterator(); iterator.hasNext(); ) {
        	Element fileElement = (Element)iterator.next();
        	SubstituteFile f = createFile(fileElement);
        	processFiles.add(f);
        }
        
        return processFiles;		
	}
	
	/** 
	 * Create a SubstituteFile object using the Element passed in.
	 * @param fileElement
	 * @return SubstituteFile
	 * @throws BrabeLiaException
	 */
	protected SubstituteFile createFile(Element fileElement) throws BrabeLiaException {
		SubstituteFile f = null;
		String origFN = fileElement.getAttributeValue("OrigName");
		// A File element without both names fails through ArgCheck, which aborts the whole driver
		// load instead of skipping that one element.
		ArgCheck.isNotNull(origFN, "OrigName attribute must be specified in order to process a file.");//$NON-NLS-1$
		ArgCheck.isNotZeroLength(origFN, "OrigName attribute must be specified in order to process a file.");//$NON-NLS-1$
		
		String targetFN = fileElement.getAttributeValue("TargetName");
		ArgCheck.isNotNull(targetFN, "TargetName attribute must be specified in order to process a file.");//$NON-NLS-1$
		ArgCheck.isNotZeroLength(targetFN, "TargetName attribute must be specified in order to process a file.");//$NON-NLS-1$

		String rel = fileElement.getAttributeValue("RelativeLoc");
		boolean useRelative = false;
		// Only a case-insensitive "true" turns on the relative location. Any other value, or a
		// missing one, means an absolute path.
		if (rel != null && rel.equalsIgnoreCase(Boolean.TRUE.toString())) {
			useRelative = true;
		}
		f = new SubstituteFile(origFN, targetFN, useRelative);
		
		Element subElement = fileElement.getChild("Substitute");
		if (subElement == null) {
			// The file is still returned without substitution properties, so process() copies it
			// unchanged.
			logWarning("No Substitute  defined for file "+origFN);
		} else {
			String prefix = subElement.getAttributeValue("valuePrefix");
			if (prefix == null ||  prefix.length()==0) {
				// Defaults make a driver Value of "HOST" match the tag "<HOST>" in the file.
				prefix = defaultValuePrefix;
			}
			String suffix = subElement.getAttributeValue("valueSuffix");
			if (suffix == null ||  suffix.length()==0) {
				suffix = defaultValueSuffix;
			}
			Properties props = getElementProperties(subElement, prefix, suffix);
			f.setSubstituteProperties(props);
		}
		return f;
	}

	/** 
	 * Extract properties from Element passed in.
	 * @param element
	 * @return Properties
	 * @throws BrabeLiaException
	 */
	protected Properties getElementProperties(Element element, String prefix, String suffix) throws BrabeLiaException {
		Properties properties = new Properties();
		
		java.util.List propertyElements = element.getChildren("Property");
		if (propertyElements != null) {
			Iterator iterator = propertyElements.iterator();
			// The counter i is never read. Only the iterator drives the loop.
			for (int i = 1; iterator.hasNext(); i++) {
				Element pe = (Element)iterator.next();
				String name = pe.getAttributeValue("Name");
				// Unnamed Property elements are silently ignored. If a Name repeats, the later
				// entry wins.
				if (name != null && name.length() > 0) {
					String value = pe.getAttributeValue("Value");
					if (value == null || value.length() <= 0) {
						logWarning("Property "+name+" does not have value");
					} else {
						// The stored value is the full tag to find, not the replacement. The
						// replacement is looked up by Name at process time.
						properties.setProperty(name,prefix+value+suffix);
					}
				}				
			}
		}
		return properties;
	}

    /**
     * Describes one file to copy: its source, its target, whether both are relative to the install
     * path, and a map from property name to the literal tag to replace.
     */
    class SubstituteFile {
    	private String origFileName;
    	private String targetFileName;
    	private boolean relativeLoc = false; 
    	private Properties substituteProps = new Properties();
    	
    	/** 
    	 * Constructor for SubstituteFile
    	 * @param originalFile
    	 * @param targetFile
    	 * @param useRelativeLoc
    	 */
    	public SubstituteFile (String originalFile, String targetFile, boolean useRelativeLoc) {
    		this.origFileName = originalFile;
    		this.targetFileName = targetFile;
    		this.relativeLoc = useRelativeLoc;
    	}
    	
    	public boolean isRelativeLocation() {
    		return this.relativeLoc;
    	}
    	
    	public String getOriginalFileName() {
    		return this.origFileName;
    	}
    
    	public String getTargetFileName() {
    		return this.targetFileName;
    	}
    	
    	public Properties getSubsituteProperties() {
    		return this.substituteProps;	
    	}
    	
    	public void setSubstituteProperties(Properties subProps) {
    		this.substituteProps = subProps;
    	}
    	
    	public String getProperty(String key) {
    		return this.substituteProps.getProperty(key);
    	}
    }
	
}
