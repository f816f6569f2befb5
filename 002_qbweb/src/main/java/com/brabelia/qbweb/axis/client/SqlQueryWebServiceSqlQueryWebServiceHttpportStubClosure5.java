/*
 * Lets Axiom write a ConnectionlessRequest4 bean as XML on demand through Axis2's ADBDataSource.
 * The constructor passes the generic bean and QName up and keeps the typed bean and an OMFactory.
 * serialize then calls the bean's own serialize method with them.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure5 extends ADBDataSource
{
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ConnectionlessRequest4 connectionlessRequest4;
    /**
     * Stored because serialize may run after construction, when Axiom writes the element, and must
     * pass this factory on to the bean.
     */
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure5( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ConnectionlessRequest4 bean,
                                                              ADBBean adbBean,
                                                              QName qName,
                                                              OMFactory factory ) throws XMLStreamException
    {
        super( adbBean,
               qName );
        this.connectionlessRequest4 = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // The element is always written as ConnectionlessRequest4.MY_QNAME; the qName given to the
        // constructor does not change this name.
        this.connectionlessRequest4.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.ConnectionlessRequest4.MY_QNAME,
                                               this.factory,
                                               xmlWriter );
    }

}
