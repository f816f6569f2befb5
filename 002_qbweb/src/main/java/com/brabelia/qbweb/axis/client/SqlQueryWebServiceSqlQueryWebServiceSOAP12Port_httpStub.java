/*
 * Client stub for the SQL query web service's SOAP 1.2 port. It reuses the SOAP 1.1 stub wholesale
 * and differs only in the SOAP version set on the shared service client's options once
 * construction finishes. The nested bean classes add nothing of their own. They subclass the
 * parent's beans so callers can name every type through this stub.
 */
package com.brabelia.qbweb.axis.client;

import org.apache.axiom.soap.SOAP12Constants;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Client of the SqlQueryWebService's SOAP 1.2 port: the SOAP 1.1 client's operations and beans in
 * SOAP 1.2 envelopes. The beans below are the SOAP 1.1 ones under this stub's name.
 */
public class SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub {

    /**
     * Takes the same Axis2 configuration context and endpoint address as the SOAP 1.1 stub and
     * passes both on unchanged. The only difference is the envelope version set once the parent is
     * built.
     */
    public SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub(ConfigurationContext ctx, String endpoint) throws AxisFault {
        // Java requires this call first. The parent's constructor does all the setup, and the
        // version change below works on the inherited _serviceClient that this stub has after it
        // returns.
        super(ctx, endpoint);
        // Setting the SOAP 1.2 envelope namespace as the version URI comes after the parent's
        // constructor, so it replaces any version that constructor set on the same options. Each
        // call made later through this client's options is then built as a SOAP 1.2 envelope. If
        // this line is removed, the stub behaves like the SOAP 1.1 one.
        _serviceClient.getOptions().setSoapVersionURI(SOAP12Constants.SOAP_ENVELOPE_NAMESPACE_URI);
    }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell}. */
    public static class Cell extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetConnection}. */
    public static class GetConnection extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetConnection { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestInfo13}. */
    public static class RequestInfo13 extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestInfo13 { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetResults}. */
    public static class GetResults extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetResults { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Property16}. */
    public static class Property16 extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Property16 { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ConnectionContextualRequest9}. */
    public static class ConnectionContextualRequest9 extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ConnectionContextualRequest9 { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.LogInParameters}. */
    public static class LogInParameters extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.LogInParameters { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestInfo}. */
    public static class RequestInfo extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestInfo { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell0}. */
    public static class Cell0 extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell0 { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ResultsRequest5}. */
    public static class ResultsRequest5 extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ResultsRequest5 { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Property}. */
    public static class Property extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Property { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.TransactionAutoWrapType6}. */
    public static class TransactionAutoWrapType6 extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.TransactionAutoWrapType6 { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.SqlWarning}. */
    public static class SqlWarning extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.SqlWarning { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestType2}. */
    public static class RequestType2 extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestType2 { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Data}. */
    public static class Data extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Data { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestType}. */
    public static class RequestType extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestType { }

    /** {@link SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Results}. */
    public static class Results extends SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Results { }
}
