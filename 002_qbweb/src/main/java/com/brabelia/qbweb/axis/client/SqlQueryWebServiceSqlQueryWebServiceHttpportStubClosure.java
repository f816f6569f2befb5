/*
 * Lets Axiom put off writing a Cell until its tree is output. serialize then passes the writer to
 * the Cell itself, along with the stored factory and the element name.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

/**
 * Data source that writes a Cell bean under the parent QName.
 */
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure extends ADBDataSource 
{

    /**
     * Kept because serialize only receives the writer, yet the Cell's own serialize also needs a
     * factory.
     */
    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Cell owner;


    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Cell owner, ADBBean param0, QName param1, OMFactory factory)
            throws XMLStreamException 
    {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException 
    {
       // The element name is the QName given to the superclass constructor as param1.
       owner.serialize(parentQName,factory,xmlWriter);
    }
}
