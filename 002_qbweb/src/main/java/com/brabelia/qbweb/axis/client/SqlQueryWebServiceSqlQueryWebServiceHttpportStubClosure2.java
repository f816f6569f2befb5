/*
 * Writes a TransactionAutoWrapType6 into an Axiom tree lazily. The constructor stores owner and
 * factory, and serialize later hands off to the bean with its type's MY_QNAME.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a TransactionAutoWrapType6 bean under its own element name.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure2 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.TransactionAutoWrapType6 owner;

    /**
     * param0 and param1 reach the superclass, but param1 does not set the element name used below.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure2(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.TransactionAutoWrapType6 owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // Exceptions from the writer reach the caller unchanged.
        owner.serialize(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.TransactionAutoWrapType6.MY_QNAME, factory, xmlWriter);
    }
}
