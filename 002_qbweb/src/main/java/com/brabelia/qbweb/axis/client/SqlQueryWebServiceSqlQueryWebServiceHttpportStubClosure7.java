/*
 * Lets Axiom write a Results3 bean as XML on demand through Axis2's ADBDataSource. The typed bean
 * and OMFactory are kept at construction. serialize passes them, with Results3's fixed element
 * name, to the bean's own serialize method.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure7 extends ADBDataSource
{
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Results3 results3;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure7( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Results3 bean,
                                                              ADBBean adbBean,
                                                              QName qName,
                                                              OMFactory factory ) throws XMLStreamException
    {
        // Only the generic bean and QName go to the superclass; the typed Results3 is kept below
        // because serialize needs its specific method.
        super( adbBean,
               qName );
        this.results3 = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // Always writes under Results3.MY_QNAME, so the qName given to the constructor does not
        // change the element name produced here.
        this.results3.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Results3.MY_QNAME,
                                 this.factory,
                                 xmlWriter );
    }

}
