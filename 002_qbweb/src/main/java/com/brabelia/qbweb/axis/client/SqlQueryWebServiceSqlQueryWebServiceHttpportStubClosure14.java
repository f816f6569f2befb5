/*
 * Streams a ConnectionContextualRequest9 through Axiom on demand. The constructor only records
 * owner and factory, and serialize lets the bean do the writing under its type's MY_QNAME.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a ConnectionContextualRequest9 bean under its own element name.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure14 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ConnectionContextualRequest9 owner;

    /**
     * param0 and param1 go to the superclass, which cannot supply the factory, so the factory is
     * stored here.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure14(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ConnectionContextualRequest9 owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException
    {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // Exceptions from the writer reach the caller unchanged.
        owner.serialize(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ConnectionContextualRequest9.MY_QNAME, factory, xmlWriter);
    }
}
