/*
 * Adapts a GetResultsFault bean to Axis2's ADBDataSource so Axiom can write it as XML only when
 * needed. serialize sends the stored bean and OMFactory to the bean's own serialize method under a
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure48 extends ADBDataSource
{
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResultsFault getResultsFault;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure48( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResultsFault bean,
                                                               ADBBean adbBean,
                                                               QName qName,
                                                               OMFactory factory ) throws XMLStreamException
    {
        // The superclass receives the generic bean and QName; the typed fault bean and factory are
        // kept in fields below for use when serialize is called later.
        super( adbBean,
               qName );
        this.getResultsFault = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // The element name is GetResultsFault.MY_QNAME, a constant in the bean, not the qName
        // passed in, so every element written here has that name.
        this.getResultsFault.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetResultsFault.MY_QNAME,
                                        this.factory,
                                        xmlWriter );
    }

}
