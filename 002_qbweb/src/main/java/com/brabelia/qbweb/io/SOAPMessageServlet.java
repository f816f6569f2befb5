/*
 * Serves the SOAP request or response message held by the session's connection as an XML file
 * download. doGet delegates to doPost, which takes the QBConnectionWrap stored in the session
 * under "CONNECTION_PROPS", casts its connection to QBSOAPConnection and picks the message by the
 * "messagetype" parameter. The message is written with an octet-stream content type and an
 * attachment header whose filename names the chosen kind. Failures to fetch the message are logged
 * with each child exception, and the download is still sent with an empty body.
 */
package com.brabelia.qbweb.io;

import com.brabelia.core.util.BrabeLiaExceptionUtil;
import com.brabelia.qbweb.axis.client.SqlQueryWebServiceFault;
import com.brabelia.qbweb.connection.QBConnectionWrap;
import com.brabelia.qbweb.connection.QBSOAPConnection;
import com.brabelia.qbweb.log.QBWebPlatformLog;
import com.brabelia.qbweb.log.QBWebPlugin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IStatus;

/**
 * Sends the last SOAP request or response message of the session's connection as a file download.
 */
public class SOAPMessageServlet extends HttpServlet {
    /**
     * Parameter whose value "request", in any letter case, selects the request message; any other
     * value or a missing parameter selects the response message.
     */
    public static final String MESSAGETYPE = "messagetype"; //$NON-NLS-1$

      
	public void init(final ServletConfig servletconfig) throws ServletException {
		super.init(servletconfig);
	}
    
    
    /**
	 * doGet() maps to doPost()
	 * 
	 * @throws ServletException,
	 *             IOException
	 */
	public void doGet(final HttpServletRequest request, final HttpServletResponse response)
		throws ServletException, IOException {
		// GET is handled exactly like POST, so the download can come from a plain link.
		doPost(request, response);
	}
    
    
    public void doPost(final HttpServletRequest request, final HttpServletResponse response)
        throws ServletException, IOException {
           
        // Status 200 is set before any work, so even a failed message lookup is reported as
        // success.
        response.setStatus(HttpServletResponse.SC_OK);
        ServletOutputStream os = null;
        QBConnectionWrap conn = (QBConnectionWrap)request.getSession().getAttribute("CONNECTION_PROPS"); //$NON-NLS-1$
        // Stays empty if the lookup throws, which gives an empty file.
        String message = ""; //$NON-NLS-1$
        // Set before the lookup, so the filename says request even when getRequestMessage throws.
        boolean requestFlag = false;
        try {	
            // The null check keeps equalsIgnoreCase from being called on an absent parameter.
            if(request.getParameter(MESSAGETYPE) != null && request.getParameter(MESSAGETYPE).equalsIgnoreCase("request")) { //$NON-NLS-1$
                requestFlag = true;
                // getConnectionInstance returns the wrapped connection without the reconnect that
                // getConnection performs with the stored properties, so the message the connection
                // already holds is read.
                message = ((QBSOAPConnection)conn.getConnectionInstance()).getRequestMessage();
            } else {
                message = ((QBSOAPConnection)conn.getConnectionInstance()).getResponseMessage();
            }
        } catch (RemoteException re) {
			Object[] params = new Object[] {
				getClass().getName(),
				re};
			final String msg =
				QBWebPlugin.Util.getString("SOAPMessageServlet.RemoteException_in_SOAPMessageServlet__{0}_{1}_2", params); //$NON-NLS-1$
		    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, re, msg);
			// Each child exception the utility yields is logged separately under the same message.
			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(re);
			Throwable exc;
			while (exceptions.hasNext()) {
				exc = (Throwable) exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
        } catch (MalformedURLException me) {
			Object[] params = new Object[] {
				getClass().getName(),
				me};
			final String msg =
				QBWebPlugin.Util.getString("SOAPMessageServlet.MalformedURLException_in_SOAPMessageServlet__{0}_{1}_2", params); //$NON-NLS-1$
		    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, me, msg);
			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(me);
			Throwable exc;
			while (exceptions.hasNext()) {
				exc = (Throwable) exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
            
        } catch (SQLException se) {
			Object[] params = new Object[] {
				getClass().getName(),
				se};
			final String msg =
				QBWebPlugin.Util.getString("SOAPMessageServlet.SQLException_in_SOAPMessageServlet__{0}_{1}_2", params); //$NON-NLS-1$
		    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
			Throwable exc;
			while (exceptions.hasNext()) {
				exc = (Throwable) exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
        } catch (SqlQueryWebServiceFault se) {
			Object[] params = new Object[] {
				getClass().getName(),
				se};
			// Reuses the SQLException message key for the service fault.
			final String msg =
				QBWebPlugin.Util.getString("SOAPMessageServlet.SQLException_in_SOAPMessageServlet__{0}_{1}_2", params); //$NON-NLS-1$
		    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, se, msg);
			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(se);
			Throwable exc;
			while (exceptions.hasNext()) {
				exc = (Throwable) exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
        }
        // Octet-stream with an attachment disposition makes the browser save the XML instead of
        // displaying it.
        response.setContentType("APPLICATION/OCTET-STREAM"); //$NON-NLS-1$
        
        if(requestFlag) {
            response.addHeader("Content-Disposition", "attachment;filename=SoapRequestMessage.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            response.addHeader("Content-Disposition", "attachment;filename=SoapResponseMessage.xml"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try 
        {
            os= response.getOutputStream();
            // Closing the stream after flushing ends the response body.
            os.print(message);
            os.flush();
            os.close();
        }
        catch(IOException e) {
			// Only the exception fills this key's single placeholder; the class name is not passed
			// here.
			Object[] params = new Object[] { e};
			final String msg =
				QBWebPlugin.Util.getString("SOAPMessageServlet.IOException_in_SOAPMessageServlet__{0}", params); //$NON-NLS-1$
		    QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, e, msg);
			Iterator exceptions = BrabeLiaExceptionUtil.getChildrenIterator(e);
			Throwable exc;
			while (exceptions.hasNext()) {
				exc = (Throwable) exceptions.next();
				QBWebPlatformLog.getInstance().getLogFile().log(IStatus.ERROR, exc, msg);
			}
        }
    }
}
