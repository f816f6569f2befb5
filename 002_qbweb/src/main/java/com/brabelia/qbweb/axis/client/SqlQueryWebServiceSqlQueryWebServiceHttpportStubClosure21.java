/*
 * Puts off serializing a RequestType2 until Axiom writes the enclosing tree, then lets the bean
 * write itself under its type's MY_QNAME.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a RequestType2 bean under its own element name.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure21 extends ADBDataSource {

    /**
     * Needed because serialize receives only the writer, not a factory.
     */
    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestType2 owner;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure21(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestType2 owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // RequestType2.MY_QNAME is used instead of the QName given as param1, so param1 does not
        // change the element name.
        owner.serialize(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestType2.MY_QNAME, factory, xmlWriter);
    }
}
