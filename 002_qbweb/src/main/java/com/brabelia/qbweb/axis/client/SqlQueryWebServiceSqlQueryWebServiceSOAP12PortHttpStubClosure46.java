/*
 * Presents a Row11 bean from the SOAP 1.2 stub as an Axiom data source. When the element is
 * written out, serialize passes the stored factory and the writer to the bean. The row always
 * appears under Row11.MY_QNAME, whatever QName the constructor received.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure46 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Row11 row11;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure46(com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Row11 row11,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        // The bean and QName here only initialise the superclass; the row written later is the
        // row11 field.
        super(bean, parentQName);
        this.row11 = row11;
        this.factory = factory;

    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        this.row11.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Row11.MY_QNAME, factory,
                xmlWriter);
    }
}
