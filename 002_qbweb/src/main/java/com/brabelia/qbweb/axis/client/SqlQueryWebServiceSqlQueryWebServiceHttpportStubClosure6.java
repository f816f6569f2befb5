/*
 * Wraps a Connection bean as an Axis2 ADBDataSource so Axiom can serialize it when the element is
 * written. serialize passes the stored bean and OMFactory, with the element name chosen at
 * construction, to the bean's serialize method.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure6 extends ADBDataSource
{
    /**
     * Typed bean whose serialize method writes the XML; it is held apart from the ADBBean given to
     * the superclass.
     */
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Connection connection;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure6( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Connection bean,
                                                              ADBBean adbBean,
                                                              QName qName,
                                                              OMFactory factory ) throws XMLStreamException
    {
        super( adbBean,
               qName );
        this.connection = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // Writes under the QName passed to the constructor, so one Connection can be emitted under
        // whichever element name the caller supplied.
        this.connection.serialize( super.parentQName,
                                   this.factory,
                                   xmlWriter );
    }

}
