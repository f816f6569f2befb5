/*
 * Wraps a ConnectionContextualRequest9 bean in a lazy Axiom data source. When the tree is written,
 * serialize hands the writer and the stored factory to the bean.
 */
package com.brabelia.qbweb.axis.client;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure14 extends org.apache.axis2.databinding.ADBDataSource {
    
	private final org.apache.axiom.om.OMFactory factory;
	private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ConnectionContextualRequest9 owner;
	    
	SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure14(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ConnectionContextualRequest9 owner, org.apache.axis2.databinding.ADBBean task, javax.xml.namespace.QName parentName, org.apache.axiom.om.OMFactory factory) 
    		throws javax.xml.stream.XMLStreamException {

    	// The superclass records task as its bean and parentName as parentQName.
    	super(task, parentName);
    	this.owner = owner;
    	this.factory = factory;
    	    	
    }

    public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter) throws javax.xml.stream.XMLStreamException {           
    	// Always emits the element under ConnectionContextualRequest9.MY_QNAME rather than the
    	// constructor's parentName.
    	owner.serialize(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ConnectionContextualRequest9.MY_QNAME, factory, xmlWriter);
      
    }

}
