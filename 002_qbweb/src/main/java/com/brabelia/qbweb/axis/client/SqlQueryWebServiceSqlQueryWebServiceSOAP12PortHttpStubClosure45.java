/*
 * Adapts a SqlQueryWebServiceFault bean into an Axiom data source, so the fault detail is written
 * only when its element is output. The constructor records the fault, the factory and a QName.
 * Each serialize call then writes the fault under that QName, not under a constant of the fault
 * type.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axis2.databinding.ADBDataSource;

/**
 * Data source for an SOAP 1.2 version of a fault
 * 
 */
class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure45 extends org.apache.axis2.databinding.ADBDataSource {
    
    private final org.apache.axiom.om.OMFactory factory;
    
    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.SqlQueryWebServiceFault sqlQueryWebServiceFault;
    
    /**
     * @see ADBDataSource#ADBDataSource(org.apache.axis2.databinding.ADBBean, javax.xml.namespace.QName)
     *  
     */
    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure45(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.SqlQueryWebServiceFault sqlQueryWebServiceFault,
            org.apache.axis2.databinding.ADBBean bean, QName qName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        // qName becomes the inherited parentQName, which serialize reuses as the element name. The
        // fault element is therefore named by whoever builds this source.
        super(bean, qName);
        this.sqlQueryWebServiceFault = sqlQueryWebServiceFault;
        this.factory = factory;
    }
    
    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        // Reads parentQName from the superclass rather than a MY_QNAME, so whichever QName reached
        // the constructor becomes the fault element's name.
        this.sqlQueryWebServiceFault.serialize(this.parentQName, this.factory, xmlWriter);
        
    }
}
