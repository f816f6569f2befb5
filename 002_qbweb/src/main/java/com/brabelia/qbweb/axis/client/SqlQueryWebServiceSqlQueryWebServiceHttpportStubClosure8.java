/*
 * Adapts a SqlQueryWebServiceFault15 bean to Axis2's ADBDataSource so Axiom can serialize it only
 * when the element is output. The constructor keeps the typed bean and OMFactory. serialize hands
 * them to the bean's own serialize method with the bean's fixed element name.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure8 extends ADBDataSource
{
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.SqlQueryWebServiceFault15 sqlQueryWebServiceFault15;
    /**
     * Kept because serialize can run later than construction, whenever Axiom writes the element,
     * and needs this factory to pass to the bean.
     */
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure8( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.SqlQueryWebServiceFault15 bean,
                                                              ADBBean adbBean,
                                                              QName qName,
                                                              OMFactory factory ) throws XMLStreamException
    {
        super( adbBean,
               qName );
        this.sqlQueryWebServiceFault15 = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // The element name comes from SqlQueryWebServiceFault15.MY_QNAME, a constant in the bean,
        // so the qName passed to the constructor affects only the superclass and not what this
        // method writes.
        this.sqlQueryWebServiceFault15.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.SqlQueryWebServiceFault15.MY_QNAME,
                                                  this.factory,
                                                  xmlWriter );
    }

}
