/*
 * Shows each cell of a query result as one tile and serves the full content of large values when a
 * cell's link is followed. The constructor runs a ResultsColumnModelImpl over a WorkingQuery and
 * makes it the primary model. createChild then binds each child name to a field of that model. The
 * beginIs...Display hooks choose which markup appears for each tile, using the tile's row and
 * column numbers and the session attributes CURRENT_ROW, CURRENT_COL, WRAP_RESULTS and
 * WORKING_QUERY. handleValueHrefRequest moves the model to the clicked tile and writes that cell's
 * value as escaped HTML or as XML, using the shared print helpers at the end of the class.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.DisplayFieldImpl;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.event.TiledViewRequestInvocationEvent;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.brabelia.core.jdbc.SQLXML;
import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.jdbc.MMClob;
import com.brabelia.qbweb.api.URLResource;
import com.brabelia.qbweb.api.WorkingQuery;
import com.brabelia.qbweb.api.impl.CLOBURLResourceImpl;
import com.brabelia.qbweb.api.impl.LongStringValueURLResource;
import com.brabelia.qbweb.api.impl.XMLURLResourceImpl;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;
import com.brabelia.qbweb.resources.LongStringViewerConstants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IStatus;

public class ResultsColumnTiledView extends RequestHandlingTiledViewBase {
    
    /**
     * Query whose results fill the model; the constructor replaces a null argument with an empty
     * WorkingQuery, so construction never leaves this null.
     */
    WorkingQuery workingQuery = null;
     
    public static final String HTML_CONTENT_TYPE = "text/html";
    public static final String XML_CONTENT_TYPE = "text/xml";
    public static final String CLOB_DATATYPE = "CLOB";
    
    // Children
    public static final String CHILD_ROW_NO = "rowNo";
    
    /**
     * Column number of the tile as a string; the row-start hooks compare it with "1" to find the
     * first cell of a row.
     */
    public static final String CHILD_COL_NO = "colNo";
    
    /**
     * Number of columns in a row; beginIsEndRowDisplay compares the tile's column number against
     * this field's value.
     */
    public static final String CHILD_COL_COUNT = "colCount";
    
    public static final String CHILD_COL_NAME = "colName";
    
    public static final String CHILD_VALUE = "value";
    
    /**
     * Link child; a follow of this link is handled by handleValueHrefRequest, which matches the
     * JATO handle<ChildName>Request pattern.
     */
    public static final String CHILD_VALUE_HREF = "valueHref";
    
    public static final String CHILD_DATATYPE = "datatype";

    /**
     * Model field that supplies the visible text of the valueHref link, which is created with this
     * name as its bound field.
     */
    public static final String CHILD_HREF_DISPLAY = "hrefDisplay";

    /**
     * The third argument is cast to WorkingQuery, so any other non-null type throws
     * ClassCastException. The model is executed at once with a default context. A
     * ModelControlException is logged, along with each exception chained under it, and
     * construction carries on, so the model becomes primary even when execution failed.
     */
    public ResultsColumnTiledView(View parent, String name, Object workingQuery) {
        super(parent, name);
     
        this.workingQuery = (WorkingQuery)workingQuery;
        
        if(this.workingQuery == null) {
            this.workingQuery = new WorkingQuery(); 
        }
        
        ResultsColumnModel resultsColumnModel = new ResultsColumnModelImpl();
        resultsColumnModel.setWorkingQuery(this.workingQuery);
        
        try {
            resultsColumnModel.execute(createDefaultExecutionContext());
        } catch(ModelControlException e) {
            final Object [] params = new Object[]{this.getClass().getName(),e};
            final String msg = QBWebPlugin.Util.getString("ResultsColumnTiledView.ModelControlException_in_execute_Model",params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,e,msg);
            // Logs each nested exception under the same message, so causes wrapped inside e are
            // recorded too.
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,exc,msg);
            }
        }
        // Set after execution, so children created later bind to the model that has already run.
        setPrimaryModel(resultsColumnModel);
        
        // Register children
        registerChildren();
    }
    
    /**
     * Registers each child name with its view class. Each class is looked up once by reflection
     * and cached in the static fields at the end of the class. formattedValue is registered as a
     * literal, so it must match the literal tested in createChild.
     */
    protected void registerChildren() {
        
        // register children
        registerChild(CHILD_ROW_NO, (hiddenFieldClass == null)?(hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")):hiddenFieldClass);
        
        registerChild(CHILD_COL_NO, (hiddenFieldClass == null)?(hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")):hiddenFieldClass);
        
        registerChild(CHILD_COL_COUNT, (hiddenFieldClass == null)?(hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")):hiddenFieldClass);

        registerChild(CHILD_COL_NAME, (hiddenFieldClass == null)?(hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")):hiddenFieldClass);

        registerChild(CHILD_DATATYPE, (hiddenFieldClass == null)?(hiddenFieldClass = classForName("com.iplanet.jato.view.html.HiddenField")):hiddenFieldClass);

        registerChild(CHILD_VALUE, (staticTextFieldClass == null)?(staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")):staticTextFieldClass);
        
        registerChild(CHILD_VALUE_HREF, (hrefClass == null)?(hrefClass = classForName("com.iplanet.jato.view.html.HREF")):hrefClass);
        
        // Registered with the DisplayField type, while createChild returns a DisplayFieldImpl for
        // this name.
        registerChild(CHILD_HREF_DISPLAY, (displayFieldClass == null)?(displayFieldClass = classForName("com.iplanet.jato.view.DisplayField")): displayFieldClass);

        registerChild("formattedValue", (staticTextFieldClass == null)?(staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")):staticTextFieldClass);
    }
    
    /**
     * Builds the child view for a registered name, giving each one the primary model, so the model
     * must be set before the first child is asked for. An unknown name returns null.
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_ROW_NO)) {
            HiddenField child = new HiddenField(this, getPrimaryModel(), CHILD_ROW_NO, "");
            return child;
        }
        else
            
            if (name.equals(CHILD_COL_NO)) {
                HiddenField child = new HiddenField(this, getPrimaryModel(), CHILD_COL_NO, "");
                return child;
            }
            else
                
                if (name.equals(CHILD_COL_COUNT)) {
                    HiddenField child = new HiddenField(this, getPrimaryModel(), CHILD_COL_COUNT, "");
                    return child;
                }
                else
                    
                    if (name.equals(CHILD_COL_NAME)) {
                        HiddenField child = new HiddenField(this, getPrimaryModel(), CHILD_COL_NAME, "");
                        return child;
                    }
                    else

                        if (name.equals(CHILD_DATATYPE)) {
                            HiddenField child = new HiddenField(this, getPrimaryModel(), CHILD_DATATYPE, "");
                            return child;
                        }
                        else

                            if (name.equals(CHILD_VALUE)) {
                                // Bound to the model field value, which holds the raw cell object;
                                // beginIsURLDisplay checks whether that object is a URLResource.
                                StaticTextField child = new StaticTextField(this, 
                                        getPrimaryModel(), CHILD_VALUE, CHILD_VALUE, 
                                        "", null);
                                return child;
                            }
                            else
            
                                if (name.equals(CHILD_VALUE_HREF)) {
                                    // Named valueHref, but its text comes from the model field
                                    // hrefDisplay.
                                    HREF child = new HREF(this, getPrimaryModel(), 
                                            CHILD_VALUE_HREF, CHILD_HREF_DISPLAY, 
                                            "", null);
                                    return child;
                                }
                                else
                
                                    if (name.equals(CHILD_HREF_DISPLAY))
                                        return new DisplayFieldImpl(this, 
                                            getPrimaryModel(), CHILD_HREF_DISPLAY, 
                                            CHILD_HREF_DISPLAY);
                                    
                                    else
                                        if (name.equals("formattedValue")) {
                                    		StaticTextField child = null;
                                    		// WRAP_RESULTS is read when this child is created.
                                    		// Wrapping binds it to the model field formattedValue;
                                    		// otherwise it binds to exactFormattedValue.
                                    		if (isWrap()) {
	                                            child = new StaticTextField(this, 
	                                                getPrimaryModel(), "formattedValue", "formattedValue", 
	                                                "", null);
                                    		} else {
	                                            child = new StaticTextField(this, 
    	                                            getPrimaryModel(), "formattedValue", "exactFormattedValue", "", null);
											}
											
                                            return child;
                                        }
                                        else
                                
                                            // This is not one of the views we know about
                                            return null;
    }
    
    /**
     * Throws before the base class starts walking the tiles if no primary model has been set.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        
        if (this.getPrimaryModel() == null) {
            throw new ModelControlException(QBWebPlugin.Util.getString("ResultsColumnTiledView.Primary_model_is_null"));
        }
        
        super.beginDisplay(event);
    }
    
    /**
     * True only for the first column of an even-numbered row. The check runs only when CURRENT_ROW
     * in the session is missing or differs from this tile's row; when they match, the result is
     * false. Example: row "4" and col "1" give true; row "4" and col "2" return false early; row
     * "3" and col "1" give false. A row number that is not numeric throws NumberFormatException.
     */
    public boolean beginIsNewEvenRowDisplay(ChildDisplayEvent event) throws ModelControlException {
        boolean lb = false;

        String row = (String)getSession().getAttribute("CURRENT_ROW");
        String col = (String)getSession().getAttribute("CURRENT_COL");
        if (row == null || !row.equals(this.getDisplayField(CHILD_ROW_NO).stringValue())) {
            row = this.getDisplayField(CHILD_ROW_NO).stringValue();
            col = this.getDisplayField(CHILD_COL_NO).stringValue();
            if (!col.equals("1")) {
                return false;
            }
            if ((new Integer(row).intValue() % 2 == 0)) {
                lb = true;
            }
        } 
        return lb;
    }

    /**
     * Returns false when the session's CURRENT_COL equals this tile's row number. Otherwise it is
     * true when the tile's column number equals the colCount field value, so col "5" with colCount
     * "5" marks the last cell of a row.
     */
    public boolean beginIsEndRowDisplay(ChildDisplayEvent event) throws ModelControlException {

        String col = (String)getSession().getAttribute("CURRENT_COL");
        if (col != null && col.equals(this.getDisplayField(CHILD_ROW_NO).stringValue())) {
            return false;
        }
        col = this.getDisplayField(CHILD_COL_NO).stringValue();
        return col.equals(this.getDisplayFieldValue(CHILD_COL_COUNT));
    }

    /**
     * Works like beginIsNewEvenRowDisplay but for odd rows: row "3" and col "1" give true, and row
     * "4" and col "1" give false.
     */
    public boolean beginIsNewOddRowDisplay(ChildDisplayEvent event) throws ModelControlException {
        boolean lb = false;
         
        String row = (String)getSession().getAttribute("CURRENT_ROW");
        String col = (String)getSession().getAttribute("CURRENT_COL");
        if (row == null || !row.equals(this.getDisplayField(CHILD_ROW_NO).stringValue())) {
            row = this.getDisplayField(CHILD_ROW_NO).stringValue();
            col = this.getDisplayField(CHILD_COL_NO).stringValue();
            if (!col.equals("1")) {
                return false;
            }
            if ((new Integer(row).intValue() % 2 != 0)) {
                lb = true;
            }
        } 
        return lb;
    }

    /**
     * Exact opposite of beginIsURLDisplay, so each tile shows exactly one of the two fragments.
     */
    public boolean beginIsNotURLDisplay(ChildDisplayEvent event) throws ModelControlException
    {
        return !beginIsURLDisplay(event);
    }
    
    /**
     * Moves the model to the current display index first, so that getValue reads this tile's cell.
     * If the move fails, the error is logged and the value is read at whatever location the model
     * is on. The result is true only when the value is a URLResource whose text is not "<Null>",
     * ignoring case.
     */
    public boolean beginIsURLDisplay(ChildDisplayEvent event) throws ModelControlException 
    {
       try
       {
           getPrimaryModel().setLocation(getDisplayIndex());
       }
       catch(ModelControlException e) {
            final Object [] params = new Object[]{this.getClass().getName(),e};
            final String msg = QBWebPlugin.Util.getString("ResultsColumnTiledView.ModelControlException_in_handleValueHrefRequest()",params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,e,msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,exc,msg);
            }
       }
       
       Object value = getPrimaryModel().getValue(CHILD_VALUE);
       if (value instanceof URLResource && !value.toString().equalsIgnoreCase("<Null>")) {
           return true;
       }
            
       return false;
    }
    
    public boolean beginIsWrapDisplay(ChildDisplayEvent event) throws ModelControlException {
    	return isWrap();
    }
    
    /**
     * A missing WRAP_RESULTS attribute counts as no wrapping.
     */
    private boolean isWrap() {
		Boolean wrap = (Boolean)getSession().getAttribute("WRAP_RESULTS");
		if (wrap!=null) {
			return wrap.booleanValue();
		}
    	return false;
    }
    
	public boolean beginIsNoWrapDisplay(ChildDisplayEvent event) throws ModelControlException {
		return !beginIsWrapDisplay(event);
	}

    /**
     * Reads the query from the session attribute WORKING_QUERY rather than the field, so that
     * attribute must be present. True for any query that is not XML.
     */
    public boolean beginIsResultSetDisplay(ChildDisplayEvent event) throws ModelControlException {
        boolean lb = false;
        WorkingQuery workingQuery = (WorkingQuery)getSession().getAttribute("WORKING_QUERY");
        if (!workingQuery.isXml()) {
            lb = true;
        }
        return lb;
    }

    
    /**
     * Serves the full value behind a clicked link. The event's tile number picks the model row, so
     * the value field read next belongs to that tile; a value that is not a URLResource makes the
     * cast throw. CLOB and long-string values become HTML pages that echo the session query's SQL
     * text and the column name. XML values are written as text/xml, with an empty
     * XMLURLResourceImpl used when the value is null. Any other URLResource type produces no body.
     */
    public void handleValueHrefRequest(RequestInvocationEvent event) {
        HttpServletResponse response = getRequestContext().getResponse();
        WorkingQuery wq = (WorkingQuery)getSession().getAttribute("WORKING_QUERY");
        try
        {
            getPrimaryModel().setLocation(((TiledViewRequestInvocationEvent)event).getTileNumber());
        }
        catch(ModelControlException e) {
            final Object [] params = new Object[]{this.getClass().getName(),e};
            final String msg = QBWebPlugin.Util.getString("ResultsColumnTiledView.ModelControlException_in_handleValueHrefRequest()",params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,e,msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,exc,msg);
            }
       }

       URLResource urlResource = (URLResource) this.getDisplayFieldValue(CHILD_VALUE);
       
       if (urlResource instanceof CLOBURLResourceImpl) {
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentType(HTML_CONTENT_TYPE);
            printClob(response, wq.getSqlString(), urlResource);
        } else {
            if (urlResource instanceof LongStringValueURLResource) {
                response.setStatus(HttpServletResponse.SC_OK);
                response.setContentType(HTML_CONTENT_TYPE);
                printLongString(response, wq.getSqlString(), (LongStringValueURLResource) urlResource);
            } else if (urlResource instanceof XMLURLResourceImpl) {
                response.setStatus(HttpServletResponse.SC_OK);
                response.setContentType(XML_CONTENT_TYPE);
                if (urlResource.getValue() != null) {
                    this.printXML(response, urlResource);
                } else {
                    this.printXML(response, new XMLURLResourceImpl());
                }
            }
        }
        
    }
    
    /**
     * Writes the XML without escaping. An SQLXML value is copied one character at a time from its
     * stream; any other value is written through toString; a null value writes nothing. SQL and IO
     * errors are logged, and the writer is closed in every path.
     */
    public void printXML(HttpServletResponse response, URLResource xml) {
        PrintWriter writer = null;
        try {
            Object xmlObject = xml.getValue();
            writer = getPrintWriterFromResponse(response);
          
            if (xmlObject != null) {
                //if SQLXML
                if (xmlObject instanceof SQLXML) {
                    Reader reader = ((SQLXML)xmlObject).getCharacterStream();
                    int c = -1;
                    while ((c = reader.read()) != -1) {
                        writer.print((char)c);
                    }
                    reader.close();
                } else {
                    writer.print(xmlObject.toString());
                }
            } 
            writer.flush();
        } catch(SQLException e) {
            final Object [] params = new Object[]{this.getClass().getName(),e};
            final String msg = QBWebPlugin.Util.getString("ResultsColumnTiledView.SQLException_in_printXML",params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,e,msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,exc,msg);
            }
        } catch(IOException e) {
            final Object [] params = new Object[]{this.getClass().getName(),e};
            final String msg = QBWebPlugin.Util.getString("ResultsColumnTiledView.IOException_in_handleValueHrefRequest()",params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,e,msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,exc,msg);
            }
        } finally {
            writer.close();
        }
    }
    
    /**
     * Writes the page head, then the escaped value, then FINAL_HTML. The resource's value must be
     * non-null because toString is called on it.
     */
    private void printLongString (HttpServletResponse response, String sqlString, LongStringValueURLResource resource) {
        PrintWriter writer = getPrintWriterFromResponse(response);
        printLongStringDisplayHTMLPrefix(writer, sqlString);
        printEscaped(writer, resource.getValue().toString());
        writer.print(LongStringViewerConstants.FINAL_HTML);
        writer.flush();
        writer.close();
    }

    /**
     * Uses the same page layout as printLongString. An MMClob is read through its Clob character
     * stream and escaped one character at a time; other values are escaped through toString, and
     * null adds no body. If anything fails after the page head, the error is logged and a
     * localized error message takes the place of FINAL_HTML. The writer is closed in every path.
     */
    public void printClob(HttpServletResponse response, String sqlString, URLResource urlObject) {
        Object clobObject = urlObject.getValue();
        
        PrintWriter writer = getPrintWriterFromResponse (response);
        
        printLongStringDisplayHTMLPrefix(writer, sqlString);
        try {
            if (clobObject != null) {
                //if CLOB
                if (clobObject instanceof MMClob) {
                    Reader reader = ((Clob)clobObject).getCharacterStream();
                    int c = -1;
                    while ((c = reader.read()) != -1) {
                        printEscaped(writer, (char)c);
                    }
                    reader.close();
                } else {
                    printEscaped(writer, clobObject.toString());
                }
            } 
            writer.print(LongStringViewerConstants.FINAL_HTML);
            writer.flush();
        } catch(SQLException err) {
 	   		final Object [] params = new Object[]{this.getClass().getName(),err};
            final String msg = QBWebPlugin.Util.getString("ResultsColumnTiledView.1",params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,err,msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(err);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,exc,msg);
            }
            writer.write(QBWebPlugin.Util.getString("ResultsColumnTiledView.There_was_a_problem_retrieving_the_Clob_value", err.getMessage()));
 	   	} catch(IOException err) {
			final Object [] params = new Object[]{this.getClass().getName(),err};
            final String msg = QBWebPlugin.Util.getString("ResultsColumnTiledView.1",params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,err,msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(err);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,exc,msg);
            }
            writer.write(QBWebPlugin.Util.getString("ResultsColumnTiledView.There_was_a_problem_retrieving_the_Clob_value", err.getMessage()));
        } catch(Exception e) {
            final Object [] params = new Object[]{this.getClass().getName(),e};
            final String msg = QBWebPlugin.Util.getString("ResultsColumnTiledView.1",params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,e,msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,exc,msg);
            }
            writer.write(QBWebPlugin.Util.getString("ResultsColumnTiledView.There_was_a_problem_retrieving_the_Clob_value", e.getMessage()));
        } finally {
            writer.close();
        }				
    }
    
    /**
     * Builds the page head from fixed HTML fragments, with the escaped SQL text and the escaped
     * colName of the model's current row placed between them. The model must therefore already be
     * on the clicked tile.
     */
    private void printLongStringDisplayHTMLPrefix (PrintWriter writer, String sqlString) {
        writer.print(LongStringViewerConstants.FIRST_HTML );
        printEscaped(writer, sqlString);
        writer.print(LongStringViewerConstants.SECOND_HTML );
        printEscaped(writer, this.getDisplayFieldStringValue(CHILD_COL_NAME));
        writer.print(LongStringViewerConstants.THIRD_HTML );
    }

    /**
     * A null string goes straight to PrintWriter.print, which writes "null". Any other string is
     * escaped one character at a time through the char overload.
     */
    private static void printEscaped(PrintWriter writer, String text) {
        if (text == null) {
            writer.print(text);
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            printEscaped(writer, text.charAt(i));
        }
    }

    /**
     * Replaces the five HTML-special characters with entities; for example, a<b & "c" becomes
     * a&lt;b &amp; &quot;c&quot;. All other characters are written unchanged.
     */
    private static void printEscaped(PrintWriter writer, char c) {
        switch (c) {
            case '<': writer.print("&lt;"); break;
            case '>': writer.print("&gt;"); break;
            case '&': writer.print("&amp;"); break;
            case '"': writer.print("&quot;"); break;
            case '\'': writer.print("&#39;"); break;
            default: writer.print(c);
        }
    }
   
    /**
     * Returns the response's writer, or null after logging if getWriter throws IOException.
     */
    private PrintWriter getPrintWriterFromResponse (HttpServletResponse response) {
        PrintWriter writer = null;
        try {
            writer =  response.getWriter();
        } catch(IOException e) {
            final Object [] params = new Object[]{this.getClass().getName(),e};
            final String msg = QBWebPlugin.Util.getString("ResultsColumnTiledView.IOException_in_handleValueHrefRequest()",params);
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,e,msg);
            Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
            while (exceptions.hasNext()) {
                Throwable exc = (Throwable)exceptions.next();
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR,exc,msg);
            }
        }
        return writer;
    }
    
    // --------------------------------------------------------------------------
    // Class mapping of views to user interface components
    // --------------------------------------------------------------------------
   
   static Class hiddenFieldClass;        
        
   /**
    * Class objects for the child view types, filled on first use by registerChildren and shared by
    * all instances.
    */
   static Class staticTextFieldClass;

   static Class hrefClass;

   static Class displayFieldClass;
   
   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, so a missing view class fails
    * registration with an unchecked Error.
    */
   static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
   
}
