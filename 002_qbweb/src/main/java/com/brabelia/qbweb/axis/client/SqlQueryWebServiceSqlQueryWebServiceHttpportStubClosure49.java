/*
 * Wraps a GetConnectionResponse bean as an Axis2 ADBDataSource so Axiom can serialize it lazily.
 * The bean and OMFactory are stored at construction. When Axiom writes the element, serialize
 * hands them to the bean's serialize method with the bean's fixed element name.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure49 extends ADBDataSource
{
    /**
     * Typed response bean that serialize calls; it is kept apart from the ADBBean reference held
     * by the superclass.
     */
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnectionResponse getConnectionResponse;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure49( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnectionResponse bean,
                                                               ADBBean adbBean,
                                                               QName qName,
                                                               OMFactory factory ) throws XMLStreamException
    {
        super( adbBean,
               qName );
        this.getConnectionResponse = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // Uses GetConnectionResponse.MY_QNAME for the element name, so the qName passed to the
        // constructor affects only the superclass, not the output of this method.
        this.getConnectionResponse.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnectionResponse.MY_QNAME,
                                              this.factory,
                                              xmlWriter );
    }

}
