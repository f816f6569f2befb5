/*
 * Fits a Data bean into Axiom's deferred output. serialize passes on the writer and stored factory
 * so the bean writes itself under the name its creator chose.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a Data bean under the parent QName.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure22 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Data owner;

    /**
     * param1 becomes the inherited parentQName read by serialize.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure22(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Data owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // Exceptions from the writer reach the caller of serialize unchanged.
        owner.serialize(parentQName, factory, xmlWriter);
    }
}
