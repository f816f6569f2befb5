/*
 * Exposes a Connection bean from the SOAP 1.2 stub as an Axiom data source. It writes the bean
 * under the QName passed to the constructor, not under a constant of the bean type.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure6 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Connection connection;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure6(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Connection connection,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        super(bean, parentQName);
        this.connection = connection;
        this.factory = factory;

    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        // parentQName is the superclass field filled from the constructor's QName, so the
        // connection element's name depends on the caller that built this source.
        this.connection.serialize(this.parentQName, factory, xmlWriter);
    }
}
