/*
 * Serializes a SqlQueryWebServiceFault bean through ADBDataSource, naming the written element
 * after the qName given at construction instead of after a class constant.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure45
    extends ADBDataSource
{
    private final OMFactory factory;

    private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.SqlQueryWebServiceFault
        sqlQueryWebServiceFault;

    SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure45(
        SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.SqlQueryWebServiceFault
                sqlQueryWebServiceFault, ADBBean adbBean, QName qName,
        OMFactory xmlFactory )
        throws XMLStreamException {
        // The superclass stores qName as parentQName, which serialize reads, so the value passed
        // here decides the element name that gets written.
        super(adbBean, qName);
        this.sqlQueryWebServiceFault = sqlQueryWebServiceFault;
        this.factory = xmlFactory;
    }

    public void serialize(XMLStreamWriter xmlWriter)
        throws XMLStreamException {
        // Any XMLStreamException raised while the bean writes propagates unchanged to the caller.
        sqlQueryWebServiceFault.serialize(parentQName, factory, xmlWriter);
    }
}
