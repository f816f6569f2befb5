/*
 * Adapts a GetConnectionFault bean into an Axiom data source for the SOAP 1.2 stub. When the
 * element is output, serialize forwards the stored factory and the writer to the bean. The fault
 * appears under GetConnectionFault.MY_QNAME, whatever QName the constructor got.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure50 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetConnectionFault getConnectionFault;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure50(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetConnectionFault getConnectionFault,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        // The bean argument reaches only the superclass; the fault that serialize writes is the
        // getConnectionFault field set next.
        super(bean, parentQName);
        this.getConnectionFault = getConnectionFault;
        this.factory = factory;
    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        getConnectionFault.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetConnectionFault.MY_QNAME,
                factory, xmlWriter);
    }
}
