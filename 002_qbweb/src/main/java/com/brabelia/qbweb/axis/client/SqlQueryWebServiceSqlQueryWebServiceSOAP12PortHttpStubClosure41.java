/*
 * Adapts an ExecuteBlockingFault bean from the SOAP 1.2 stub into an Axiom data source, so the
 * bean can be written lazily when its element is output. The serialize method forwards the stored
 * factory and the caller's writer to the bean. The element name comes from
 * ExecuteBlockingFault.MY_QNAME, so the QName passed to the constructor has no effect on it.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure41 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ExecuteBlockingFault executeBlockingFault;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure41(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ExecuteBlockingFault executeBlockingFault,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        super(bean, parentQName);
        this.executeBlockingFault = executeBlockingFault;
        // Kept because the bean's serialize takes a factory alongside the writer; both fields are
        // final and set only here.
        this.factory = factory;
    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        executeBlockingFault.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ExecuteBlockingFault.MY_QNAME,
                factory, xmlWriter);
    }
}
