/*
 * Fits a ResultsRequest into Axiom's lazy output. The constructor only stores references, and
 * serialize later lets the bean write itself under the QName its caller chose.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

// Writes a ResultsRequest bean under the parent QName.
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure26 extends ADBDataSource {

    /**
     * Passed unchanged to the bean on each serialize call.
     */
    private final OMFactory factory;
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ResultsRequest owner;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure26(SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ResultsRequest owner, ADBBean param0, QName param1,
            OMFactory factory) throws XMLStreamException {
        super(param0, param1);
        this.owner = owner;
        this.factory = factory;
    }

    public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        // parentQName is the param1 given to the constructor.
        owner.serialize(parentQName, factory, xmlWriter);
    }
}
