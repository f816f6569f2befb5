/*
 * Adapts a GetResultsFault bean into an Axiom data source for the SOAP 1.2 stub, so the fault is
 * converted to XML only when written. The serialize method forwards the stored factory and the
 * caller's writer to the bean. The element name is always GetResultsFault.MY_QNAME.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure48 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetResultsFault getResultsFault;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure48(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetResultsFault getResultsFault,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        // The superclass receives this bean and QName, but the fault actually written is the
        // getResultsFault field set next.
        super(bean, parentQName);
        this.getResultsFault = getResultsFault;
        this.factory = factory;
    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        getResultsFault.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetResultsFault.MY_QNAME,
                factory, xmlWriter);
    }
}
