/*
 * Presents a Results3 bean as an Axiom data source, so the results are converted to XML only when
 * their element is written. The constructor stores the bean and the factory. Each serialize call
 * passes both, with the caller's writer, to the bean. The bean writes under Results3.MY_QNAME, and
 * the superclass's bean is not consulted.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axis2.databinding.ADBDataSource;

/**
 * Data source for the Results element in the SOAP 1.2 stub
 * 
 */
class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure7 extends org.apache.axis2.databinding.ADBDataSource {
    
    private final org.apache.axiom.om.OMFactory factory;
    
    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Results3 results3;
    
    /**
     * @see ADBDataSource#ADBDataSource(org.apache.axis2.databinding.ADBBean, javax.xml.namespace.QName)
     *  
     */
    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure7(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Results3 results3,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        super(bean, parentQName);
        this.results3 = results3;
        this.factory = factory;
    }
    
    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        // The fixed Results3.MY_QNAME is used here rather than parentQName, so the QName handed to
        // the constructor never renames the Results element.
        results3.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Results3.MY_QNAME,
                factory, xmlWriter);
    }
}
