/*
 * Backs an Axiom element with a RequestId8 that produces the XML only when Axiom calls serialize
 * on this source, using the factory kept from construction.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.RequestId8;

    class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure37 extends ADBDataSource {    
        private final OMFactory factory;
        private final RequestId8 owner;    
		SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure37(RequestId8 owner,
				ADBBean bean, QName elementName, OMFactory factory) throws XMLStreamException {
			super(bean, elementName);
	        this.owner = owner;
	        this.factory = factory;
		}
				
        /**
         * Passes RequestId8.MY_QNAME instead of parentQName, so the element name given to the
         * constructor does not reach the owner's serialize.
         */
        public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        	owner.serialize(RequestId8.MY_QNAME,factory,xmlWriter);
        }
    }
