/*
 * Wraps a ConnectionlessRequest4 bean from the SOAP 1.2 stub as an Axiom data source, so the
 * request is converted to XML only when its element is output. The serialize method passes the
 * stored factory and the caller's writer to the bean. The element is always named
 * ConnectionlessRequest4.MY_QNAME, ignoring the QName given to the constructor.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure5 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ConnectionlessRequest4 connectionlessRequest4;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure5(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ConnectionlessRequest4 connectionlessRequest4,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        // This bean and QName only set up the superclass; serialize writes the
        // connectionlessRequest4 field instead.
        super(bean, parentQName);
        this.connectionlessRequest4 = connectionlessRequest4;
        this.factory = factory;
    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        connectionlessRequest4
                .serialize(
                        com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ConnectionlessRequest4.MY_QNAME,
                        factory, xmlWriter);
    }
}
