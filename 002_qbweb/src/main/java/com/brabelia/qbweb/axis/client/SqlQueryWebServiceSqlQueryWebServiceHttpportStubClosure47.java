/*
 * Lets Axiom serialize a GetResultsResponse bean on demand through Axis2's ADBDataSource. The
 * constructor hands the generic bean and QName to the superclass and keeps the typed bean and
 * OMFactory. When Axiom writes the element, serialize calls the bean's own serialize method with
 * them.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

/**
 * ADB datasource implementation
 */
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure47 extends ADBDataSource
{
    /**
     * Typed response bean, stored separately from the superclass's ADBBean so serialize can call
     * its GetResultsResponse-specific method.
     */
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResultsResponse getResultsResponse;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure47( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResultsResponse bean,
                                                               ADBBean adbBean,
                                                               QName qName,
                                                               OMFactory factory ) throws XMLStreamException
    {
        super( adbBean,
               qName );
        this.getResultsResponse = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // Writes under GetResultsResponse.MY_QNAME no matter which qName the constructor received,
        // so changing that argument does not rename the element.
        this.getResultsResponse.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResultsResponse.MY_QNAME,
                                           this.factory,
                                           xmlWriter );
    }

}
