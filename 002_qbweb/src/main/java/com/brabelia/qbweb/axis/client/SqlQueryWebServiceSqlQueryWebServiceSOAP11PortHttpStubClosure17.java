/*
 * Wraps a Cell0 bean in a lazy Axiom data source. When the tree is written, the bean serializes
 * itself with the factory kept from construction.
 */
package com.brabelia.qbweb.axis.client;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure17
extends org.apache.axis2.databinding.ADBDataSource {
	
	private final org.apache.axiom.om.OMFactory factory;
	private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell0 owner;
	
	SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure17(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell0 owner, org.apache.axis2.databinding.ADBBean task,
			javax.xml.namespace.QName parentName, org.apache.axiom.om.OMFactory factory)
		throws javax.xml.stream.XMLStreamException {
		
		super(task, parentName);
		this.owner = owner;
		this.factory = factory;
		
	}
	
	public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter)
		throws javax.xml.stream.XMLStreamException {
		// Always emits the element as Cell0.MY_QNAME. The constructor's parentName is held by the
		// superclass but not used for this name.
		owner.serialize(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell0.MY_QNAME, factory, xmlWriter);
		
	}
	
}
