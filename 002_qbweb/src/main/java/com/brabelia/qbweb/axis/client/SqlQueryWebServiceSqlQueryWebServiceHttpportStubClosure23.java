/*
 * Writes a RequestType on demand when Axiom serializes the tree. It hands off to the bean with the
 * element name chosen by whoever built this data source.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a RequestType bean under the parent QName.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure23 extends ADBDataSource {

    /**
     * Kept for the bean's serialize, which the writer-only signature cannot provide.
     */
    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestType owner;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure23(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestType owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // parentQName comes from param1 in the constructor.
        owner.serialize(parentQName, factory, xmlWriter);
    }
}
