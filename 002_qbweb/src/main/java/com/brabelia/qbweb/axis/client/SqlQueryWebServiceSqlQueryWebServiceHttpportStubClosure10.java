/*
 * Wraps a GetConnection so Axiom can write it lazily. When output is requested, serialize hands
 * the work to the bean, using the bean type's MY_QNAME as the element name.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a GetConnection bean under its own element name.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure10 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnection owner;

    /**
     * param1 is handed to the superclass but does not affect the element name written by serialize
     * below.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure10(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnection owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException 
    {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    /**
     * Exceptions from the writer reach the caller unchanged.
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        owner.serialize(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnection.MY_QNAME, factory, xmlWriter);
    }

}
