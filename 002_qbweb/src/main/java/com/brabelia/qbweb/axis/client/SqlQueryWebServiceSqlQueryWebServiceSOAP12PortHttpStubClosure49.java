/*
 * Exposes a GetConnectionResponse bean as an Axiom data source for the SOAP 1.2 stub. The bean is
 * written lazily through serialize, which passes the stored factory and the caller's writer to it.
 * The element is named by the fixed GetConnectionResponse.MY_QNAME.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure49 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetConnectionResponse getConnectionResponse;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure49(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetConnectionResponse getConnectionResponse,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        super(bean, parentQName);
        this.getConnectionResponse = getConnectionResponse;
        // Final and set once; every later serialize call reuses this same factory for the bean's
        // output.
        this.factory = factory;
    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        getConnectionResponse.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetConnectionResponse.MY_QNAME,
                factory, xmlWriter);
    }
}
