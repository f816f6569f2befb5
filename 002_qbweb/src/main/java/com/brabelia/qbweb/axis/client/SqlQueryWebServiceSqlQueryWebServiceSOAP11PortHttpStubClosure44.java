/*
 * Wraps an Execute request bean in an ADBDataSource so it can be written lazily into an outgoing
 * message. Its serialize forwards the writer, the stored factory and Execute.MY_QNAME to the
 * bean's own serialize.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure44
    extends ADBDataSource
{
    private final OMFactory factory;

    private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Execute
        execute;

    SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure44(
        SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Execute execute,
        ADBBean adbBean, QName qName, OMFactory xmlFactory )
        throws XMLStreamException {
        // The superclass keeps adbBean and qName; only the execute and factory fields are read by
        // serialize below.
        super(adbBean, qName);
        this.execute = execute;
        this.factory = xmlFactory;
    }

    public void serialize(XMLStreamWriter xmlWriter)
        throws XMLStreamException {
        execute
            .serialize(
                SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Execute.MY_QNAME,
                factory, xmlWriter);
    }
}
