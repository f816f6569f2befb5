/*
 * Lets Axiom write a SqlWarning only when the tree is output. serialize passes the stored factory
 * and the writer to the bean under the element name its creator chose.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a SqlWarning bean under the parent QName.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure20 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.SqlWarning owner;

    /**
     * param1 is stored by the superclass and read back as parentQName.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure20(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.SqlWarning owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // The element name in the output comes from param1.
        owner.serialize(parentQName, factory, xmlWriter);
    }
}
