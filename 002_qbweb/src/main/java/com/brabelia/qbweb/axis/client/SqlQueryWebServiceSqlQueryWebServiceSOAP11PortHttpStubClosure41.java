/*
 * Wraps an ExecuteBlockingFault bean as an Axis2 data source. Nothing is written at construction;
 * the XML is produced only when serialize is called with a writer, using the bean's MY_QNAME as
 * the element name and the stored OMFactory.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure41
    extends ADBDataSource
{
    /**
     * Kept only to pass on to the bean's serialize; it is not given to the superclass constructor.
     */
    private final OMFactory factory;

    private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ExecuteBlockingFault
        executeBlockingFault;

    SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure41(
        SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ExecuteBlockingFault
                executeBlockingFault, ADBBean adbBean, QName qName, OMFactory xmlFactory )
        throws XMLStreamException {
        super(adbBean, qName);
        this.executeBlockingFault = executeBlockingFault;
        this.factory = xmlFactory;
    }

    public void serialize(XMLStreamWriter xmlWriter)
        throws XMLStreamException {
        executeBlockingFault
            .serialize(
                SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ExecuteBlockingFault.MY_QNAME,
                factory, xmlWriter);
    }
}
