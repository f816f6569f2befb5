/*
 * Wraps an Execute bean as an Axis2 ADBDataSource so Axiom can serialize it only when the element
 * is written. The constructor keeps the bean and an OMFactory, and serialize passes them to the
 * bean's own serialize method.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure44 extends ADBDataSource
{
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Execute execute;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure44( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Execute bean,
                                                               ADBBean adbBean,
                                                               QName qName,
                                                               OMFactory factory ) throws XMLStreamException
    {
        // The superclass gets the generic bean and QName; the typed Execute bean is stored
        // separately below because serialize calls its Execute-specific method.
        super( adbBean,
               qName );
        this.execute = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // Uses Execute's fixed MY_QNAME as the element name, so the qName given to the constructor
        // does not change the name written here.
        this.execute.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Execute.MY_QNAME,
                                this.factory,
                                xmlWriter );
    }

}
