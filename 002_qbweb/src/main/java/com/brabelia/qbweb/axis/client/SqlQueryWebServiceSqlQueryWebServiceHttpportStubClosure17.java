/*
 * Writes a Cell0 on demand when Axiom serializes the surrounding tree. It passes the bean its
 * type's MY_QNAME, the stored factory and the writer.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a Cell0 bean under its own element name.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure17 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Cell0 owner;

    /**
     * The QName handed to the superclass does not decide the element name written below.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure17(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Cell0 owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter)throws XMLStreamException {
        // Cell0.MY_QNAME is used, so the constructor's QName never reaches the output.
        owner.serialize(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Cell0.MY_QNAME, factory, xmlWriter);
    }
}
