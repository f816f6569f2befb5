/*
 * Puts off output of a ResultsRequest5 until serialization time. The constructor records owner and
 * factory, and serialize has the bean write itself under its type's MY_QNAME.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a ResultsRequest5 bean under its own element name.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure18 extends ADBDataSource {

    /**
     * The same factory is passed on each call to serialize.
     */
    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ResultsRequest5 owner;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure18(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ResultsRequest5 owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter)throws XMLStreamException {
        // ResultsRequest5.MY_QNAME is used in place of param1, and writer exceptions reach the
        // caller unchanged.
        owner.serialize(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ResultsRequest5.MY_QNAME, factory, xmlWriter);
    }
}
