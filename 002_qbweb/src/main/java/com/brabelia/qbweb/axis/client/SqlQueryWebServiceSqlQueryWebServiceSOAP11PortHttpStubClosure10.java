/*
 * Wraps a GetConnection bean in a lazy Axiom data source. On serialization, the bean writes itself
 * through the given writer with the factory captured here.
 */
package com.brabelia.qbweb.axis.client;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure10 extends org.apache.axis2.databinding.ADBDataSource {
    
	private final org.apache.axiom.om.OMFactory factory;
	private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetConnection owner;
	    
	SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure10(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetConnection owner, org.apache.axis2.databinding.ADBBean task, javax.xml.namespace.QName parentName, org.apache.axiom.om.OMFactory factory) 
    		throws javax.xml.stream.XMLStreamException {

    	super(task, parentName);
    	this.owner = owner;
    	this.factory = factory;
    	    	
    }

    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {           
    	// Always writes the element as GetConnection.MY_QNAME. The parentName given to the
    	// constructor is stored by the superclass but does not name this element.
    	owner.serialize(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.GetConnection.MY_QNAME, factory, xmlWriter);
      
    }

}
