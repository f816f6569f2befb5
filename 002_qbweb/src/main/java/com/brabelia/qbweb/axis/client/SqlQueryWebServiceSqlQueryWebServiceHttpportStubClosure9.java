/*
 * Wraps an ExecuteFault bean in an Axis2 ADBDataSource so Axiom can produce its XML on demand. The
 * stored bean and OMFactory are passed to the bean's own serialize method under ExecuteFault's
 * fixed element name.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure9 extends ADBDataSource
{
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ExecuteFault executeFault;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure9( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ExecuteFault bean,
                                                              ADBBean adbBean,
                                                              QName qName,
                                                              OMFactory factory ) throws XMLStreamException
    {
        // The superclass gets the generic bean and QName; the typed ExecuteFault kept below is the
        // object whose serialize method actually runs.
        super( adbBean,
               qName );
        this.executeFault = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // Uses ExecuteFault.MY_QNAME as the element name whatever qName the constructor received,
        // so every element written here has that fixed name.
        this.executeFault.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ExecuteFault.MY_QNAME,
                                     this.factory,
                                     xmlWriter );
    }

}
