/*
 * Wraps a RequestInfo13 bean in a lazy Axiom data source. On serialization, the bean writes itself
 * through the given writer with the factory captured here.
 */
package com.brabelia.qbweb.axis.client;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure11 extends org.apache.axis2.databinding.ADBDataSource {
    
	private final org.apache.axiom.om.OMFactory factory;
	private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestInfo13 owner;
	    
	SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure11(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestInfo13 owner, org.apache.axis2.databinding.ADBBean task, javax.xml.namespace.QName parentName, org.apache.axiom.om.OMFactory factory) 
    		throws javax.xml.stream.XMLStreamException {

    	// The superclass keeps task as its bean and parentName as parentQName.
    	super(task, parentName);
    	this.owner = owner;
    	this.factory = factory;
    	    	
    }

    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {           
    	// Always names the element RequestInfo13.MY_QNAME, whatever parentName the constructor
    	// received.
    	owner.serialize(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestInfo13.MY_QNAME, factory, xmlWriter);
    }

}
