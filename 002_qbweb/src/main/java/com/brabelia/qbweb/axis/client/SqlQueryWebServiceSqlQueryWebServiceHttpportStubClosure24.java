/*
 * Lets Axiom stream a Results bean lazily. serialize passes the bean the element name its creator
 * chose, the stored factory and the writer.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a Results bean under the parent QName.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure24 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Results owner;

    /**
     * The superclass keeps param0 and param1, while this class keeps owner and factory for
     * serialize.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure24(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Results owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {

        // The element name is param1, read back as parentQName.
        owner.serialize(parentQName, factory, xmlWriter);
    }
}
