/*
 * Puts off writing a Property16 until Axiom serializes the enclosing tree. serialize then hands
 * the bean its MY_QNAME, the stored factory and the writer.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a Property16 bean under its own element name.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure13 extends ADBDataSource {

    /**
     * Held so the bean's serialize receives the same factory this data source was built with.
     */
    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Property16 owner;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure13(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Property16 owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        // The constructor's QName plays no part here; Property16.MY_QNAME is used instead.
        owner.serialize(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Property16.MY_QNAME, factory, xmlWriter);
    }
}
