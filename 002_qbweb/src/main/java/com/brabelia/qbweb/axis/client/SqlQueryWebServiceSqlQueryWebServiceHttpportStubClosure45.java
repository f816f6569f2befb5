/*
 * Lets Axiom write a SqlQueryWebServiceFault bean as XML on demand through Axis2's ADBDataSource.
 * The bean and OMFactory are stored at construction, and serialize passes them to the bean's
 * serialize method along with the element name the caller supplied.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure45 extends ADBDataSource
{
    /**
     * Typed fault bean that serialize calls directly; it is held apart from the ADBBean reference
     * that goes to the superclass.
     */
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.SqlQueryWebServiceFault sqlQueryWebServiceFault;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure45( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.SqlQueryWebServiceFault bean,
                                                               ADBBean adbBean,
                                                               QName qName,
                                                               OMFactory factory ) throws XMLStreamException
    {
        super( adbBean,
               qName );
        this.sqlQueryWebServiceFault = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // Writes under the QName given to the constructor, as stored by the superclass, so the
        // element name depends on the caller and not on a constant in the bean.
        this.sqlQueryWebServiceFault.serialize( super.parentQName,
                                                this.factory,
                                                xmlWriter );
    }

}
