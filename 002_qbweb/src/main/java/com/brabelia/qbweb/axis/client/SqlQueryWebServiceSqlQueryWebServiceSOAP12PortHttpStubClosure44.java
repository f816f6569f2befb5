/*
 * Wraps an Execute bean so Axiom can write the Execute request body on demand. The constructor
 * stores the bean and factory. Later, serialize forwards them with the writer to
 * Execute.serialize, always under Execute.MY_QNAME. Only the first constructor argument is
 * written; the separate bean handed to the superclass is not read by serialize.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axis2.databinding.ADBDataSource;

/**
 * Data source for the request message in the SOAP 1.2 version of the Execute
 * operation
 *
 */
class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure44 extends org.apache.axis2.databinding.ADBDataSource {
    
    private final org.apache.axiom.om.OMFactory factory;
    
    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Execute execute;
    
    /**
     * @see ADBDataSource#ADBDataSource(org.apache.axis2.databinding.ADBBean, javax.xml.namespace.QName)
     *  
     */
    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure44(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Execute execute,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        super(bean, parentQName);
        this.execute = execute;
        this.factory = factory;
    }
    
    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        // The element name is fixed here, so changing the parentQName passed in does not rename
        // the request element.
        execute.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.Execute.MY_QNAME,
                factory, xmlWriter);
    }
}
