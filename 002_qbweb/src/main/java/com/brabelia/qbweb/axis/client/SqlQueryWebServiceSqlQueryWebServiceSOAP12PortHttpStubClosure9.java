/*
 * Turns an ExecuteFault bean into an Axiom data source, so the fault body is converted to XML only
 * when its element is output. The constructor keeps the fault and the factory. Later, serialize
 * hands both, with the writer, to ExecuteFault.serialize under the fixed ExecuteFault.MY_QNAME.
 * The separate bean given to the superclass is not what gets written.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axis2.databinding.ADBDataSource;

/**
 * Data source for the fault message in the SOAP 1.2 version of the Execute
 * operation
 * 
 */
class SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure9 extends org.apache.axis2.databinding.ADBDataSource {

    private final org.apache.axiom.om.OMFactory factory;

    private final com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ExecuteFault executeFault;

    /**
     * @see ADBDataSource#ADBDataSource(org.apache.axis2.databinding.ADBBean,
     *      javax.xml.namespace.QName)
     *  
     */
    SqlQueryWebServiceSqlQueryWebServiceSOAP12PortHttpStubClosure9(
            com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ExecuteFault executeFault,
            org.apache.axis2.databinding.ADBBean bean, QName parentQName, org.apache.axiom.om.OMFactory factory)
            throws javax.xml.stream.XMLStreamException {
        super(bean, parentQName);
        this.executeFault = executeFault;
        this.factory = factory;
    }

    /**
     * @see org.apache.axis2.databinding.ADBDataSource#serialize(XMLStreamWriter)
     */
    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {
        // The name comes from the fault type rather than parentQName, so building this source with
        // another QName does not change the fault element's name.
        executeFault.serialize(
                com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP12Port_httpStub.ExecuteFault.MY_QNAME,
                factory, xmlWriter);
    }
}
