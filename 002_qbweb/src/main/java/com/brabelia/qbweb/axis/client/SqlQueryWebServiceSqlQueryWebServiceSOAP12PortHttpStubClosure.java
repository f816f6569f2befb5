/*
 * Adapts a Cell bean to Axis2's ADBDataSource. When the data source is serialized, the Cell writes
 * itself to the supplied XMLStreamWriter under the element name given at construction, using the
 * stored OMFactory.
 */
package com.brabelia.qbweb.axis.client;

import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Cell;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

/**
 * ADBDataSource that writes the owning bean to the given XML writer.
 */
class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure extends ADBDataSource {
    private final OMFactory factory;
    /**
     * Output is produced by this Cell, not by the bean argument, which is only handed to the
     * superclass.
     */
    private final Cell owner;
    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure(Cell paramOwner,
            ADBBean bean, QName parentQName, OMFactory factory)
            throws XMLStreamException {
        super(bean, parentQName);
        this.owner = paramOwner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // parentQName is the name passed to the constructor, so the caller decides the element
        // name written here.
        owner.serialize(parentQName, factory, xmlWriter);
    }
}
