/*
 * Puts off writing a ConnectionlessRequest until Axiom outputs the enclosing tree, then has the
 * bean serialize itself under the element name given at construction.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a ConnectionlessRequest bean under the parent QName.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure25 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ConnectionlessRequest owner;

    /**
     * param1 sets the inherited parentQName, and the factory is kept here for serialize.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure25(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ConnectionlessRequest owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // Exceptions from the writer reach the caller unchanged.
        owner.serialize(parentQName, factory, xmlWriter);
    }
}
