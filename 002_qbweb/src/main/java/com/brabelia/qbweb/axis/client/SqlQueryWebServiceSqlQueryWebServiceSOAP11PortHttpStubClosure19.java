/*
 * Wraps a Property bean in a lazy Axiom data source. serialize defers to the bean's own serialize
 * method, passing the stored factory and the writer.
 */
package com.brabelia.qbweb.axis.client;

class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure19 extends org.apache.axis2.databinding.ADBDataSource {
	
	private final org.apache.axiom.om.OMFactory factory;
	private final SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Property owner;
	
	SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure19(SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Property owner, org.apache.axis2.databinding.ADBBean task,
			javax.xml.namespace.QName parentName, org.apache.axiom.om.OMFactory factory)
		throws javax.xml.stream.XMLStreamException {
		
		super(task, parentName);
		this.owner = owner;
		this.factory = factory;
		
	}
	
	public void serialize(javax.xml.stream.XMLStreamWriter xmlWriter)
		throws javax.xml.stream.XMLStreamException {
		// Uses the inherited parentQName, so the element takes the name given to the constructor.
		owner.serialize(this.parentQName, factory, xmlWriter);
		
	}
	
}
