/*
 * Wraps a Cell bean in a lazy Axiom data source, so its XML is produced only when the tree is
 * serialized. serialize passes the stored factory and the writer to the Cell's own serialize
 * method.
 */
package com.brabelia.qbweb.axis.client;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure
extends org.apache.axis2.databinding.ADBDataSource {
	
	private final org.apache.axiom.om.OMFactory factory;
	private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell owner;
	
	SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Cell owner, org.apache.axis2.databinding.ADBBean task,
			javax.xml.namespace.QName parentName, org.apache.axiom.om.OMFactory factory)
		throws javax.xml.stream.XMLStreamException {
		
		super(task, parentName);
		this.owner = owner;
		this.factory = factory;
		
	}
	
	public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter)
		throws javax.xml.stream.XMLStreamException {
		// Uses the inherited parentQName, so the element name is whatever QName the constructor
		// received.
		owner.serialize(this.parentQName, factory, xmlWriter);
		
	}
	
}
