/*
 * Adapts a GetConnection bean to Axis2's ADBDataSource. When the data source is serialized, the
 * GetConnection writes itself to the supplied XMLStreamWriter under its own MY_QNAME, using the
 * stored OMFactory.
 */
package com.brabelia.qbweb.axis.client;

import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.GetConnection;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

/**
 * ADBDataSource that writes the owning bean to the given XML writer.
 */
class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure10 extends ADBDataSource {
    private final OMFactory factory;
    /**
     * Serialization reads this object; the bean argument only goes to the superclass.
     */
    private final GetConnection owner;
    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure10(GetConnection paramOwner,
            ADBBean bean, QName parentQName, OMFactory factory)
            throws XMLStreamException {
        super(bean, parentQName);
        this.owner = paramOwner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // Writes under GetConnection.MY_QNAME, so the parentQName given to the constructor does
        // not change the element name written.
        owner.serialize(GetConnection.MY_QNAME, factory, xmlWriter);
    }
}
