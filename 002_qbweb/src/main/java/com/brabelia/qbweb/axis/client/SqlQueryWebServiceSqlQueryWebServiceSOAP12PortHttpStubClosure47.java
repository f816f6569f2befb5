/*
 * Wraps a GetResultsResponse bean so Axiom can write the response body on demand. The constructor
 * keeps the bean and the factory. Later, serialize forwards them with the writer to the bean's own
 * serialize method, naming the element by GetResultsResponse.MY_QNAME. The bean passed to the
 * superclass is a separate argument that serialize never reads.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axis2.databinding.ADBDataSource;

/**
 * Data source for the response message in the SOAP 1.2 version of the
 * GetResults operation
 *
 */
class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure47 extends org.apache.axis2.databinding.ADBDataSource {
    
    private final org.apache.axiom.om.OMFactory factory;
    
    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetResultsResponse getResultsResponse;
    
    /**
     * @see ADBDataSource#ADBDataSource(org.apache.axis2.databinding.ADBBean, javax.xml.namespace.QName)
     *  
     */
    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure47(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetResultsResponse getResultsResponse,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        super(bean, parentQName);
        this.getResultsResponse = getResultsResponse;
        this.factory = factory;
    }
    
    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        // The name is taken from the response type, not from parentQName, so building this source
        // with another QName leaves the written element unchanged.
        getResultsResponse.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetResultsResponse.MY_QNAME,
                factory, xmlWriter);
    }
}
