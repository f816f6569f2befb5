/*
 * Exposes an ExecuteBlockingResponse bean as an Axiom data source for the SOAP 1.2 stub, delaying
 * its conversion to XML until the element is written. The constructor stores the bean to write and
 * the factory. Each serialize call then passes both, with the caller's writer, to the bean. The
 * bean writes under the fixed ExecuteBlockingResponse.MY_QNAME.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure42 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ExecuteBlockingResponse executeBlockingResponse;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure42(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ExecuteBlockingResponse executeBlockingResponse,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        // The bean given here is what the superclass keeps; the response actually written is the
        // first argument, stored just below.
        super(bean, parentQName);
        this.executeBlockingResponse = executeBlockingResponse;
        this.factory = factory;
    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        executeBlockingResponse.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ExecuteBlockingResponse.MY_QNAME,
                factory, xmlWriter);
    }
}
