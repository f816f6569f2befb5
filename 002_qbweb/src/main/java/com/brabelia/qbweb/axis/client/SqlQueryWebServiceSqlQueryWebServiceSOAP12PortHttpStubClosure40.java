/*
 * Wraps a CloseConnection bean from the SOAP 1.2 stub as an Axiom data source, so the bean is
 * turned into XML only when its element is written out. The serialize method hands the stored
 * factory and the caller's writer to the bean. It always names the element
 * CloseConnection.MY_QNAME, so the QName given to the constructor does not change the output.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure40 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.CloseConnection closeConnection;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure40(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.CloseConnection closeConnection,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        // The bean and QName go only to the superclass; serialize reads the closeConnection field,
        // not this bean argument.
        super(bean, parentQName);
        this.closeConnection = closeConnection;
        this.factory = factory;
    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        closeConnection.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.CloseConnection.MY_QNAME,
                factory, xmlWriter);
    }
}
