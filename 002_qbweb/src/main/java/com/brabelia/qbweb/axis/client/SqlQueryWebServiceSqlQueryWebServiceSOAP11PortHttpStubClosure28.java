/*
 * Lets a ColumnMetadata write an Axiom element's XML on demand; construction stores the bean,
 * name, owner and factory, and serialize later delegates the writing to the owner.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.ColumnMetadata;

    class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure28 extends ADBDataSource {    
        private final OMFactory factory;
        private final ColumnMetadata owner;    
		SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure28(ColumnMetadata owner,
				ADBBean bean, QName elementName, OMFactory factory) throws XMLStreamException {
			super(bean, elementName);
	        this.owner = owner;
	        this.factory = factory;
		}
				
        /**
         * Passes parentQName, which ADBDataSource set from the constructor's elementName, so each
         * instance forwards the name its creator chose, alongside the stored factory.
         */
        public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        	owner.serialize(this.parentQName,factory,xmlWriter);
        }
    }
