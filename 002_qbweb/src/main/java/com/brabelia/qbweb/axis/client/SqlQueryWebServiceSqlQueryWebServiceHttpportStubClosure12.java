/*
 * Brings a GetResults bean into Axiom's data source model. The constructor only stores references,
 * and serialize later streams the bean under its type's MY_QNAME.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a GetResults bean under its own element name.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure12 extends ADBDataSource {

    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResults owner;

    /**
     * param0 and param1 go to the superclass, while owner and factory are kept here for serialize.
     */
    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure12(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResults owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter)throws javax.xml.stream.XMLStreamException {
        // The element name comes from GetResults.MY_QNAME, not from param1, so instances built
        // with different QNames still write the same name.
        owner.serialize(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResults.MY_QNAME, factory, xmlWriter);
    }
}
