/*
 * Adapts a GetConnectionFault bean to Axis2's ADBDataSource so its XML is produced only when Axiom
 * writes the element. serialize forwards the stored bean and OMFactory to the bean's own serialize
 * method under the bean's fixed name.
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
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure50 extends ADBDataSource
{
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnectionFault getConnectionFault;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure50( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnectionFault bean,
                                                               ADBBean adbBean,
                                                               QName qName,
                                                               OMFactory factory ) throws XMLStreamException
    {
        // The superclass gets the generic bean and QName, while the typed fault bean below is what
        // serialize actually calls.
        super( adbBean,
               qName );
        this.getConnectionFault = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // Takes the element name from GetConnectionFault.MY_QNAME rather than from the
        // constructor's qName, so every element written here has that fixed name.
        this.getConnectionFault.serialize( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.GetConnectionFault.MY_QNAME,
                                           this.factory,
                                           xmlWriter );
    }

}
