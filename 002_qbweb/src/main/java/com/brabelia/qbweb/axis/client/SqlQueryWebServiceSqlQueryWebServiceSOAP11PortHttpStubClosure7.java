/*
 * Wraps a Results3 bean in an ADBDataSource so its XML can be written later. Its serialize
 * forwards the writer, the stored factory and Results3.MY_QNAME to the bean's serialize.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure7
    extends ADBDataSource
{
    private final OMFactory factory;

    private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Results3
        results3;

    SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure7(
        SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Results3 results3,
        ADBBean adbBean, QName qName, OMFactory xmlFactory )
        throws XMLStreamException {
        // results3 is not checked for null here; a null value fails only once serialize calls it.
        super(adbBean, qName);
        this.results3 = results3;
        this.factory = xmlFactory;
    }

    public void serialize(XMLStreamWriter xmlWriter)
        throws XMLStreamException {
        results3
            .serialize(
                SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Results3.MY_QNAME,
                factory, xmlWriter);
    }
}
