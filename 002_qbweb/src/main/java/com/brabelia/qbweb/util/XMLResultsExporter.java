/*
 * Renders JDBC results as XML text in pieces. exportHeaders builds a resultset document with a
 * metadata section, which holds the column count and each column's name and type, and an empty
 * data element. exportRow returns hand-built row and cell text for the row the cursor is on,
 * escaping string values. Both return an empty string when the result has one column named xml.
 * exportXMLRows walks the remaining rows, writes each first-column value to its own temporary file
 * and zips them. Failures are logged through QBWebPlatformLog with any child exceptions and
 * rethrown as ExportFailedException.
 */
package com.brabelia.qbweb.util;

import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.internal.core.xml.JdomHelper;
import com.brabelia.qbweb.api.exception.ExportFailedException;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class XMLResultsExporter implements ResultsExporter {

    public XMLResultsExporter() {}

    public XMLResultsExporter(int[] rows) {
    }

    /**
     * A result with a single column named xml, in any case, produces no wrapper; doc stays null
     * and an empty string is returned.
     */
    public String exportHeaders(ResultSet results) throws ExportFailedException {

        Document doc = null;
        try {
            // The same one-column xml test appears in exportRow; change both together, or headers
            // and rows will disagree about when output is produced.
            if (results.getMetaData().getColumnCount() == 1 && (results.getMetaData().getColumnName(1).equalsIgnoreCase("xml"))) { //$NON-NLS-1$
                //do nothing
            } else {
                //generate xml
                ResultSetMetaData rmdata = results.getMetaData();
                int columnCount = rmdata.getColumnCount();

                //Make root element
                Element root = new Element("resultset"); //$NON-NLS-1$
                doc = new Document(root);

                //add an element that contains the metadata
                Element metadata = new Element("metadata"); //$NON-NLS-1$
                // The count is written as text, for example elementcount="3" for three columns.
                metadata.setAttribute("elementcount", Integer.toString(columnCount)); //$NON-NLS-1$
                root.addContent(metadata);

                //add each column with its data type
                for (int i = 1; i <= columnCount; i++) {
                    String columnName = rmdata.getColumnName(i);

                    //metadata
                    Element column = new Element("column"); //$NON-NLS-1$
                    column.setText(columnName);
                    // This is the database's type name from getColumnTypeName, not the
                    // java.sql.Types code that exportRow uses for formatting.
                    column.setAttribute("datatype", rmdata.getColumnTypeName(i)); //$NON-NLS-1$
                    metadata.addContent(column);
                }

                //make the data element
                Element data = new Element("data"); //$NON-NLS-1$
                // Left with no children; exportRow returns its row text separately and never adds
                // to this document.
                root.addContent(data);
            }

        } catch (Exception e) {
            throw new ExportFailedException(QBWebPlugin.Util.getString("XMLResultsExporter.Error_trying_to_export_results_in_xml_format") + e.getMessage());  //$NON-NLS-1$
        }
        // doc is null only when the single xml column test matched, since every other path either
        // builds it or throws.
        if (doc == null) {
            return ""; //$NON-NLS-1$
        }
        XMLOutputter outputter = new XMLOutputter(JdomHelper.getFormat("\t", true)); //$NON-NLS-1$
        String xml = outputter.outputString(doc);
        return xml;
    }

    /**
     * Always returns an empty string; rows are exported with exportRow.
     */
    public String export(ResultSet results) throws ExportFailedException {
        return ""; //$NON-NLS-1$
    }

    /**
     * Reads the current row without calling next. A row holding 1 and null becomes a row element
     * with the cells 1 and {NULL}, each on its own tab-indented line.
     */
    public String exportRow(ResultSet results, boolean xmlResults) throws ExportFailedException {
        StringBuffer row = new StringBuffer(""); //$NON-NLS-1$
        try {
            if (results.getMetaData().getColumnCount() == 1 && (results.getMetaData().getColumnName(1).equalsIgnoreCase("xml"))) { //$NON-NLS-1$
                //do nothing
            } else {
                //generate xml text
                String startRow = "\t<row>\n"; //$NON-NLS-1$
                String endRow = "\t</row>\n"; //$NON-NLS-1$
                String startCell = "\t\t<cell>"; //$NON-NLS-1$
                String endCell = "</cell>\n"; //$NON-NLS-1$
                
                row.append(startRow);
                ResultSetMetaData rmdata = results.getMetaData();
                int columnCount = rmdata.getColumnCount();

                for (int i = 1; i <= columnCount; i++) {
                    //get and handle the cell
                    row.append(startCell);

                    // Date, time and timestamp values become display strings in the next step, so
                    // they reach the String branch below and are escaped too.
                    Object value = results.getObject(i);
                    // get the JDBCType associated with the column
                    value = QueryUtil.formatForDisplay(rmdata.getColumnType(i), value);

                    if (value == null) {
                        value = "{NULL}"; //$NON-NLS-1$
                    }
                    // Ampersands are escaped before < and >, because doing it afterwards would
                    // turn the new &lt; into &amp;lt;. Non-string values such as numbers are
                    // appended through toString without escaping.
                    if (value instanceof String) {
                        // &, < and > inside a string are escaped.
                        value = convertAmpersands(value).toString().replaceAll("<", "&lt;").replaceAll(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                    }
                    row.append(value);
                    row.append(endCell);
                }
                row.append(endRow);
            }

        } catch (Exception e) {
            // The cause is logged as a warning and each child exception from BrabeLiaExceptionUtil
            // as an error, all with one message. The thrown exception carries only that message
            // text.
            Object[] params = new Object[] {getClass().getName(), e};
            String msg = QBWebPlugin.Util.getString("XMLResultsExporter.Exception_trying_to_export_results_in_xml_format_to_a_zip_file", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, e, msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg );
            }
            throw new ExportFailedException(msg);
        }
        return row.toString();
    }


    /**
     * Escapes each bare & as &amp; and leaves existing &amp; sequences alone; other entities are
     * not recognised, so &lt; becomes &amp;lt;. For a&b&amp;c the first & is replaced, giving
     * a&amp;b&amp;c. The search then resumes at index 2, finds the & at index 7 already escaped,
     * and stops.
     */
    public Object convertAmpersands(Object value) {
        int i = 0;
        int from = 0;
        String workValue = value.toString();
        StringBuffer buf = new StringBuffer(value.toString());
        do {
            i = workValue.indexOf("&", from); //$NON-NLS-1$
            if (i > -1) {
                // leave ampersands that are already escaped
                if (!workValue.startsWith("&amp;", i)) { //$NON-NLS-1$
                    buf.replace(i, i + 1, "&amp;"); //$NON-NLS-1$
                    // Rescanning the rebuilt text keeps later indexes in step with the buffer,
                    // which grows by four characters with each replacement.
                    workValue = buf.toString();
                }
                // Starting after this & skips the amp; just inserted, so the same character is
                // never escaped twice.
                from = i + 1;
            } else {
                break;
            }
        } while (true);

        value = workValue;
        return value;
    }
    
	/**
	 * Writes the first column of each row to a temporary file and zips those files.
	 */
	public ZipOutputStream exportXMLRows(ResultSet results) throws ExportFailedException {
		// The cursor advances with next from wherever it stands to the end, so rows already read
		// are left out. An empty result yields a zip with no entries.
		ZipOutputStream zip = null;
		File zipfile = null;
		try {		
			String basefilename="XMLDocument"; //$NON-NLS-1$
			byte [] buf = new byte[1024];
			try{
				ArrayList fileArray = new ArrayList();
				int i=0;
				
				while (results.next()){
					i++;
					// Each row gets its own XMLDocument*.xml file in the temp directory;
					// deleteOnExit removes it only when the JVM exits.
					File temp = File.createTempFile(basefilename, ".xml"); //$NON-NLS-1$
					temp.deleteOnExit();
					BufferedWriter output = new BufferedWriter(new FileWriter(temp));
					// A null first column makes toString throw NullPointerException, which the
					// outer catch reports as ExportFailedException.
					output.write(results.getObject(1).toString());
					fileArray.add(temp);
					output.close();
				}
				
				String filename=""; //$NON-NLS-1$
				zipfile =File.createTempFile("Results", ".zip");		 //$NON-NLS-1$ //$NON-NLS-2$
				zipfile.deleteOnExit();
				zip = new ZipOutputStream(new FileOutputStream(zipfile.getAbsolutePath() ));
				for(int k=0;k<fileArray.size();k++){
					// Entries are named by list position without an extension, so the first row's
					// file is stored as XMLDocument0.
					filename=basefilename+k;
					FileInputStream in = new FileInputStream(((File)fileArray.get(k)).getPath());
					
					zip.putNextEntry(new ZipEntry(filename));
					int len;
					while ((len = in.read(buf)) > 0) {
						zip.write(buf, 0, len);
					}
					in.close();					
					zip.closeEntry();
				}
			}catch(IOException e){
				Object[] params = new Object[] {getClass().getName(), e};
				// IOExceptions get their own message key here. Other exceptions fall to the outer
				// handler and its general zip export message.
				String msg = QBWebPlugin.Util.getString("XMLResultsExporter.IOException_in_exportXMLRows()", params); //$NON-NLS-1$
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, e, msg);
				Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
				while (exceptions.hasNext()) {
					Throwable exc = (Throwable) exceptions.next();
					QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg );
				}				
				throw new ExportFailedException(msg);
			}
		}catch(Exception e){
            Object[] params = new Object[] {getClass().getName(), e};
            String msg = QBWebPlugin.Util.getString("XMLResultsExporter.Exception_trying_to_export_results_in_xml_format_to_a_zip_file", params); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, e, msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable) exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg );
            }
			throw new ExportFailedException(msg);
		}
		// The stream is returned open with its entries written; finishing and closing it, and so
		// completing Results*.zip, is left to the caller.
		return zip;
	}

    public void setRows(int[] rows) {}    
    
}
