/*
 * Hands a Property bean to Axiom as a data source that writes itself only when output is
 * requested, under the element name chosen by its creator.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a Property bean under the parent QName.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure19 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Property owner;

    /**
     * param1 is the QName that serialize later reads back as parentQName.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure19(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Property owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // The factory stored here is passed on to the bean unchanged.
        owner.serialize(parentQName, factory, xmlWriter);
    }

}
