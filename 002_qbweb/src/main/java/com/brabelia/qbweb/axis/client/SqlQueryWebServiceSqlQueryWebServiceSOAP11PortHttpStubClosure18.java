/*
 * Wraps a ResultsRequest5 bean in a lazy Axiom data source. When the tree is written, the bean
 * serializes itself with the factory kept from construction.
 */
package com.brabelia.qbweb.axis.client;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure18 extends org.apache.axis2.databinding.ADBDataSource {
	
	private final org.apache.axiom.om.OMFactory factory;
	private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ResultsRequest5 owner;
	
	SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure18(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ResultsRequest5 owner, org.apache.axis2.databinding.ADBBean task,
			javax.xml.namespace.QName parentName, org.apache.axiom.om.OMFactory factory)
		throws javax.xml.stream.XMLStreamException {
		
		super(task, parentName);
		this.owner = owner;
		this.factory = factory;
		
	}
	
	public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter)
		throws javax.xml.stream.XMLStreamException {
		// The element name is fixed to ResultsRequest5.MY_QNAME, so parentName passed at
		// construction has no effect on the written name.
		owner.serialize(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ResultsRequest5.MY_QNAME, factory, xmlWriter);
		
	}
	
}
