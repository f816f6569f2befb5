/*
 * Puts off serializing a RequestInfo13 until Axiom writes the tree, then passes the stored factory
 * and the writer to the bean's own serialize.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a RequestInfo13 bean under its own element name.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure11 extends ADBDataSource {

    /**
     * Needed by the bean's serialize, which the writer-only serialize signature cannot supply.
     */
    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestInfo13 owner;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure11(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestInfo13 owner, ADBBean param0, QName param1, 
    		OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // Uses RequestInfo13.MY_QNAME regardless of the QName given to the constructor.
        owner.serialize(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestInfo13.MY_QNAME, factory, xmlWriter);
    }

}
