/*
 * Wraps a Row11 bean in an Axis2 ADBDataSource so Axiom can produce its XML only when the
 * enclosing element is written. serialize passes the stored bean, the stored OMFactory and a fixed
 * element name to Row11's own serialize method.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure46 extends ADBDataSource
{
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Row11 row11;
    /**
     * Kept from construction because serialize may run later, whenever Axiom writes the element,
     * and must pass this factory on to the bean.
     */
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure46( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Row11 bean,
                                                               ADBBean adbBean,
                                                               QName qName,
                                                               OMFactory factory ) throws XMLStreamException
    {
        super( adbBean,
               qName );
        this.row11 = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // The element name is always Row11.MY_QNAME; the qName given to the constructor goes only
        // to the superclass and does not change what is written here.
        this.row11.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.Row11.MY_QNAME,
                              this.factory,
                              xmlWriter );
    }

}
