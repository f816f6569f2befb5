/*
 * Exposes a CursorType bean from the SOAP 1.2 stub as an Axiom data source. Unlike a type with its
 * own MY_QNAME, it is written under the QName given to the constructor.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure43 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.CursorType cursorType;

    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure43(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.CursorType cursorType,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        super(bean, parentQName);
        this.cursorType = cursorType;
        this.factory = factory;

    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        // parentQName is the field the superclass set from the constructor's QName. As a result,
        // two instances wrapping equal CursorType values can write them under different element
        // names.
        this.cursorType.serialize(this.parentQName, factory, xmlWriter);
    }
}
