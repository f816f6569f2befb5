/*
 * Lets Axiom write a LogInParameters lazily. serialize passes the writer and stored factory to the
 * bean, using the element name chosen by whoever built the data source.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a LogInParameters bean under the parent QName.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure15 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.LogInParameters owner;

    /**
     * param1 becomes the inherited parentQName that serialize writes under.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure15(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.LogInParameters owner, ADBBean param0,  
    		QName param1, OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // The element name depends entirely on param1, so a different QName there gives a
        // different element.
        owner.serialize(parentQName, factory, xmlWriter);
    }
}
