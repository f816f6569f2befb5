package com.brabelia.qbweb.axis.client;

import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Client of the SqlQueryWebService's HTTP port: the SOAP 1.1 client's operations and beans, posting
 * each message as plain XML (REST) instead of a SOAP envelope.
 */
public class SqlQueryWebServiceSqlQueryWebServiceHttpportStub extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub {

    public SqlQueryWebServiceSqlQueryWebServiceHttpportStub(ConfigurationContext ctx, String endpoint) throws AxisFault {
        super(ctx, endpoint);
        // Set after the SOAP 1.1 setup, on the same options that every call uses, so each
        // operation's body goes out as plain XML without an envelope.
        _serviceClient.getOptions().setProperty(Constants.Configuration.ENABLE_REST, Boolean.TRUE);
    }
}
