package com.brabelia.qbweb.io;

import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.api.QueryHistory;
import com.brabelia.qbweb.api.QueryModel;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.eclipse.core.runtime.IStatus;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class UploadServlet extends HttpServlet {

    private static final String DEFAULT_SAX_DRIVER_CLASS = "org.apache.xerces.parsers.SAXParser"; //$NON-NLS-1$

    public void init(final ServletConfig servletconfig) throws ServletException {
        super.init(servletconfig);
    }

    /**
     * doGet() maps to doPost()
     * 
     * @throws ServletException,
     *             IOException
     */
    public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                                                                                           IOException {
        doPost(request, response);
    }

    /**
     * doPost - this method takes in an HttpServletRequest and parses it to determine if it is a multipart request before deciding to load it as a file upload.
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {

        boolean isMultipart = FileUpload.isMultipartContent(request);

        String append = "false"; //$NON-NLS-1$

        if(isMultipart) {
            DiskFileUpload upload = new DiskFileUpload();
            // Uploads above 100,000 bytes go to a temporary file instead of memory; requests above
            // 1,000,000 bytes are rejected by parseRequest.
            upload.setSizeThreshold(100000);
            upload.setSizeMax(1000000);
            upload.setRepositoryPath("/temp"); //$NON-NLS-1$

            List items = null;
            try {
                items = upload.parseRequest(request);
            } catch(FileUploadException e) {
                Object[] params = new Object[] {
                    getClass().getName(),e};
                final String msg =
                    QBWebPlugin.Util.getString("UploadServlet.FileUploadException_in_doPost()", params); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
                Throwable exc;
                while (exceptions.hasNext()) {
                    exc = (Throwable) exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                }
            }

            Iterator itemIterator = (items != null) ? items.iterator() : Collections.EMPTY_LIST.iterator();

            try{
                // Non-validating parse with the named Xerces driver; the features below also turn
                // off external entity and DTD loading.
                SAXBuilder builder = new SAXBuilder(DEFAULT_SAX_DRIVER_CLASS, false);
                // do not resolve external entities or DTDs from uploaded files
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
                builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$

                FileItem file = null;
                FileItem item = null;

                // When several file parts arrive, the last one wins; any form field whose name
                // contains "append" sets the append value.
                while(itemIterator.hasNext())
                {
                    item = (FileItem)itemIterator.next();
                    if (item.isFormField()) {
                        if(item.getFieldName().indexOf("append") > -1) { //$NON-NLS-1$
                            append = item.getString();
                        }
                    } else if (!item.isFormField()){
                        file = item;
                    }
                }
                // The content type is the one declared by the client, compared without regard to
                // letter case.
                if(file != null && "text/xml".equalsIgnoreCase(file.getContentType())) //$NON-NLS-1$
                {
                    Document doc = builder.build(file.getInputStream());
                    Element root = doc.getRootElement();
                    // A wrong root name records the error script but does not stop processing; any
                    // "query" children are still loaded.
                    if (!root.getName().equalsIgnoreCase("queries")) //$NON-NLS-1$
                    {
                        setQueryHistoryError(request);
                    }

                    List queryElements = root.getChildren("query"); //$NON-NLS-1$

                    QueryModel model = null;

                    QueryHistory history = getQueryHistory(request);

                    // when append is not set to true we assume we don't want to keep
                    // a previous query history
                    if(append.equalsIgnoreCase("false")) { //$NON-NLS-1$
                        history.deleteAllQueries();
                        request.getSession().setAttribute("QUERY_HISTORY", history); //$NON-NLS-1$
                    }

                    Iterator iter = queryElements.iterator();                    
                    model = null;
                    String queryName, sqlString;

                    while(iter.hasNext()) 
                    {
                        model = new QueryModel();
                        Element query = (Element) iter.next();

                        sqlString = query.getTextTrim();
                        queryName = query.getAttributeValue("name"); //$NON-NLS-1$

                        // Each model takes the next ID from the stored history, so IDs continue
                        // after the existing entries when appending.
                        model = createQueryModel(queryName, sqlString, request );
                        // Stored back into the session after every query, so the next
                        // createQueryModel sees the updated history.
                        updateQueryHistory(model, request);                            
                    }                   
                } 
                else 
                {  // the uploaded file is not an xml document
                    setQueryHistoryError(request);
                }
            } catch(JDOMException e) 
            {
                Object[] params = new Object[] {
                    getClass().getName(),e};
                final String msg =
                    QBWebPlugin.Util.getString("UploadServlet.JDOMException_in_doPost()", params); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
                Throwable exc;
                while (exceptions.hasNext()) {
                    exc = (Throwable) exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                }
            } catch(Exception e) {
                Object[] params = new Object[] {
                    getClass().getName(),e};
                final String msg =
                    QBWebPlugin.Util.getString("UploadServlet.Exception_in_doPost()__{0}__{1}_12", params); //$NON-NLS-1$
                QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
                Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
                Throwable exc;
                while (exceptions.hasNext()) {
                    exc = (Throwable) exceptions.next();
                    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
                }
            }
        } else 
        {
            String msg =
                QBWebPlugin.Util.getString("UploadServlet.NOT_A_MULTIPART_REQUEST_!_!_!"); //$NON-NLS-1$
            QBWebPlatformLog.getInstance().getLogFile().log(IStatus.WARNING, msg);
        }

        //return success
        response.sendRedirect(response.encodeRedirectURL("../module/FileOpen?success")); //$NON-NLS-1$

    }

    /**
     * createQueryModel creates a QueryModel for the given query, using the next ID of the session's query history
     * @param name - name of the query
     * @param query - sql text of the query
     * @param request - request that needs the session info from to update the querymodel id
     * @return QueryModel - model object that represents one of the queries in the document
     */

    public QueryModel createQueryModel(String name, String query, HttpServletRequest request) {
        QueryModel queryModel = null;
        QueryHistory queryHistory = getQueryHistory(request);
        // getQueryHistory never returns null, so this branch is never taken.
        if(queryHistory == null) {
            queryHistory = new QueryHistory();
        }
        queryModel = new QueryModel(queryHistory.getNextID(), name, query);
        return queryModel;
    }

    /**
     * getQueryHistory method gets the history that is stored in the session
     * @param request - HttpServletRequest that holds the history
     * @return QueryHistory - object holding history
     */
    public QueryHistory getQueryHistory(HttpServletRequest request) {
        // A new history built here is not stored in the session until a caller saves it.
        QueryHistory queryHistory = (QueryHistory)request.getSession().getAttribute("QUERY_HISTORY"); //$NON-NLS-1$
        if(queryHistory == null) {
            queryHistory = new QueryHistory();
        }
        return queryHistory;
    }

    /**
     * updateQueryHistory() adds a query model to the currently saved query history
     * @param queryModel
     */
    public void updateQueryHistory(QueryModel queryModel, HttpServletRequest request) {        
        QueryHistory queryHistory = getQueryHistory(request);
        if(queryHistory == null) {
            queryHistory = new QueryHistory();
        }
        queryHistory.addQuery(queryModel);
        request.getSession().setAttribute("QUERY_HISTORY", queryHistory); //$NON-NLS-1$
    }

    public void setQueryHistory(QueryHistory queryHistory, HttpServletRequest request) {        
        request.getSession().setAttribute("QUERY_HISTORY", queryHistory); //$NON-NLS-1$
    }

    public void setQueryHistoryError(HttpServletRequest request) {        
        QueryHistory history = getQueryHistory(request);
        // The script is kept on the history in the session and shown by the page that loads it
        // after the redirect.
        history.setOnLoadScript("alert('Unable to load queries from file. Not a valid Query History XML document.')"); //$NON-NLS-1$
        setQueryHistory(history, request);
    }    
}
