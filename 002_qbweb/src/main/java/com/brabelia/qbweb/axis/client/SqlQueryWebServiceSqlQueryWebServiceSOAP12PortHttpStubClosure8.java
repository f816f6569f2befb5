/*
 * Wraps a SqlQueryWebServiceFault15 bean from the SOAP 1.2 stub as an Axiom data source, so the
 * fault is written lazily. The serialize method forwards the stored factory and the caller's
 * writer to the bean. The element name is always SqlQueryWebServiceFault15.MY_QNAME.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure8 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.SqlQueryWebServiceFault15 sqlQueryWebServiceFault15;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure8(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.SqlQueryWebServiceFault15 sqlQueryWebServiceFault15,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        // The bean and QName only initialise the superclass; the fault written later is the
        // sqlQueryWebServiceFault15 field.
        super(bean, parentQName);
        this.sqlQueryWebServiceFault15 = sqlQueryWebServiceFault15;
        this.factory = factory;
    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        sqlQueryWebServiceFault15
                .serialize(
                        com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.SqlQueryWebServiceFault15.MY_QNAME,
                        factory, xmlWriter);
    }
}
