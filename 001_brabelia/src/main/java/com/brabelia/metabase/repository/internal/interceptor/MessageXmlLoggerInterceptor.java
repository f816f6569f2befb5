/*
 * Logs messages flowing through the interceptor chain as indented XML. Each of preProcess,
 * postProcess and processException picks the object to log and dispatches on whether it is a
 * RequestMessage, ResponseMessage or RepositoryRequest. It prefixes the pretty-printed XML with a
 * localized stage label, and any other object falls back to a localized message built from its
 * string form. The XML comes from the message's own XML string, which the private write helpers
 * parse and serialize again. After logging, every override delegates to InterceptorImpl.
 */
package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.core.interceptor.InterceptorImpl;
import com.brabelia.core.log.Logger;
import com.brabelia.internal.core.xml.JdomHelper;
import com.brabelia.internal.core.xml.SAXBuilderHelper;
import com.brabelia.metabase.repository.MetabaseRepositoryConfigSource;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.internal.application.RepositoryRequest;
import com.brabelia.metabase.repository.internal.message.RequestMessage;
import com.brabelia.metabase.repository.internal.message.ResponseMessage;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class is used as a Interceptor in the Request Processing framework.
 */
public class MessageXmlLoggerInterceptor extends InterceptorImpl {

	
	/**
	 * Returned whenever there is no XML to format or it cannot be parsed, and also used as the
	 * body of every external entity.
	 */
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * Indentation passed to JdomHelper.getFormat for the pretty-printed output.
	 */
	private static final String INDENT = "  "; //$NON-NLS-1$
	/**
	 * Stage labels are looked up once when the class loads and prepended to every log line.
	 */
	private static final String PRE_PROCESS = RepositoryPlugin.Util.getString("MessageXmlLoggerInterceptor.preProcess__n_1"); //$NON-NLS-1$
	private static final String POST_PROCESS = RepositoryPlugin.Util.getString("MessageXmlLoggerInterceptor.postProcess__n_2"); //$NON-NLS-1$
	private static final String PROCESS_EXCEPTION = RepositoryPlugin.Util.getString("MessageXmlLoggerInterceptor.processException__n_3"); //$NON-NLS-1$
	
    private Logger logger;

    /**
     * Construct an instance of MessageXmlLoggerInterceptor.
     */
    public MessageXmlLoggerInterceptor( final MetabaseRepositoryConfigSource configSrc, Logger logger) {
        super();
        this.initialize( configSrc );
        this.logger = logger;
    }


    protected void initialize( final MetabaseRepositoryConfigSource configSrc ) {
    }

    @Override
    protected void processException(Object invocation, Exception exception) {
    	// Logged at error level with the exception attached, before the superclass handles it.
    	if (invocation instanceof RequestMessage) {
            logger.log(IStatus.ERROR, exception, PROCESS_EXCEPTION + getLogMessage((RequestMessage)invocation));
    	} else if (invocation instanceof ResponseMessage) {
            logger.log(IStatus.ERROR, exception, PROCESS_EXCEPTION + getLogMessage((ResponseMessage)invocation));
    	} else if (invocation instanceof RepositoryRequest) {
            logger.log(IStatus.ERROR, exception, PROCESS_EXCEPTION + getLogMessage((RepositoryRequest)invocation));
    	} else {
    		logger.log(IStatus.ERROR, exception, PROCESS_EXCEPTION + RepositoryPlugin.Util.getString("MessageXmlLoggerInterceptor.on_invocation_4", invocation)); //$NON-NLS-1$
    	}
    	
        super.processException(invocation, exception);
    }
    
    @Override
    protected Object postProcess(Object invocation, Object result) throws Exception {
    	// The result is preferred for formatting, and a null result falls back to the invocation.
    	// Example: a RepositoryRequest invocation with a null result is logged as that request's
    	// XML.
    	Object loggerObj = result;
    	if (result == null) {
    		loggerObj = invocation;
    	}
    	if (loggerObj instanceof RequestMessage) {
            logger.log(IStatus.INFO, POST_PROCESS + getLogMessage((RequestMessage)loggerObj));
    	} else if (loggerObj instanceof ResponseMessage) {
            logger.log(IStatus.INFO, POST_PROCESS + getLogMessage((ResponseMessage)loggerObj));
    	}  else if (loggerObj instanceof RepositoryRequest) {
            logger.log(IStatus.INFO, POST_PROCESS + getLogMessage((RepositoryRequest)loggerObj));
    	} else if (invocation == result) {
            logger.log(IStatus.INFO, POST_PROCESS + RepositoryPlugin.Util.getString("MessageXmlLoggerInterceptor.on_invocation_5", invocation)); //$NON-NLS-1$
    	} else {
            logger.log(IStatus.INFO, POST_PROCESS + RepositoryPlugin.Util.getString("MessageXmlLoggerInterceptor.on_invocation_with_result_6", invocation, result)); //$NON-NLS-1$
    	}
        return super.postProcess(invocation, result);
    }
    
    @Override
    protected Object preProcess(Object invocation) throws Exception {
    	if (invocation instanceof RequestMessage) {
            logger.log(IStatus.INFO, PRE_PROCESS + getLogMessage((RequestMessage)invocation));
    	} else if (invocation instanceof ResponseMessage) {
            logger.log(IStatus.INFO, PRE_PROCESS + getLogMessage((ResponseMessage)invocation));
    	} else if (invocation instanceof RepositoryRequest) {
            logger.log(IStatus.INFO, PRE_PROCESS + getLogMessage((RepositoryRequest)invocation));
    	} else {
            logger.log(IStatus.INFO, PRE_PROCESS + RepositoryPlugin.Util.getString("MessageXmlLoggerInterceptor.on_invocation_7", invocation)); //$NON-NLS-1$
    	}
        return super.preProcess(invocation);
    }
    
	/**
	 * @return the XML representing the entire message
	 */
    private static String getLogMessage(RequestMessage requestMsg) {
        return write(requestMsg.getXmlMessageString());
    	
    }

	/**
	 * @return the XML representing the entire message
	 */
    private static String getLogMessage(ResponseMessage responseMsg) {
        return write(responseMsg.getXmlMessageString());
    	
    }

    /**
     * Uses the wrapped request message's XML when present; otherwise the request's toString output
     * is logged instead of XML.
     */
    private static String getLogMessage(RepositoryRequest request) {
    	RequestMessage requestMsg = request.getRequestMessage();
    	if (requestMsg != null) {
    		return getLogMessage(requestMsg);
    	}
    	
    	return request.toString();
    }
    
    private static String write(final String xmlString) {
        // Null or zero-length input yields the empty string without building a parser.
        if (xmlString != null && xmlString.length() > 0) {
            final SAXBuilder builder = SAXBuilderHelper.createSAXBuilder(false);
            // Never resolve external entities or DTDs while formatting messages for the log
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity or DTD reference resolves to empty content, so parsing
                    // reads only the supplied string.
                    return new InputSource(new StringReader(EMPTY_STRING));
                }
            });

            Document doc = null;
            final StringReader reader = new StringReader(xmlString);
            try {
                doc = builder.build(reader);
                return write(doc, INDENT, true);
            } catch (final Exception e) {
                return EMPTY_STRING;
            }
        }
        return EMPTY_STRING;
    }

    /**
     * Serializes the parsed document to a string in the format JdomHelper builds from the offset
     * and newline flag; write(String) always calls it with two spaces and true.
     */
    private static String write(final Document doc, final String offset, final boolean newLine)
        throws IOException {

        final XMLOutputter outputter = new XMLOutputter(JdomHelper.getFormat(offset, newLine));
        final StringWriter writer = new StringWriter();
        outputter.output(doc, writer);
        return writer.getBuffer().toString();
    }

}
