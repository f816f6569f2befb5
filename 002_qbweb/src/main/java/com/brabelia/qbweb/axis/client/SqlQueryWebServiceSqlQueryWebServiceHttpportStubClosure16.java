/*
 * Fits a RequestInfo bean into Axiom's deferred output. When the tree is written, serialize lets
 * the bean write itself with the caller-chosen element name.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a RequestInfo bean under the parent QName.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure16 extends ADBDataSource {

    /**
     * Kept because the writer-only serialize signature cannot supply the factory the bean needs.
     */
    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestInfo owner;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure16(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.RequestInfo owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // parentQName is the param1 passed to the constructor.
        owner.serialize(parentQName, factory, xmlWriter);
    }
}
