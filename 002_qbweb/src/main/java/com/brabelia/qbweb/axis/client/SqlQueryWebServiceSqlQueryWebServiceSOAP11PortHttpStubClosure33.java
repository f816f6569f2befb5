/*
 * Backs an Axiom element with a Data1 object that writes the XML only when Axiom asks this source
 * to serialize, using the factory recorded at construction.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

import com.brabelia.qbweb.axis.client.SqlQueryWebServiceSqlQueryWebServiceSOAP11Port_httpStub.Data1;

    class SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure33 extends ADBDataSource {    
        private final OMFactory factory;
        private final Data1 owner;    
		SqlQueryWebServiceSqlQueryWebServiceSOAP11PortHttpStubClosure33(Data1 owner,
				ADBBean bean, QName elementName, OMFactory factory) throws XMLStreamException {
			super(bean, elementName);
	        this.owner = owner;
	        this.factory = factory;
		}
				
        /**
         * The name passed is the constant Data1.MY_QNAME, so the elementName stored by the
         * superclass is not what the owner receives here.
         */
        public void serialize(XMLStreamWriter xmlWriter) throws XMLStreamException {
        	owner.serialize(Data1.MY_QNAME,factory,xmlWriter);
        }
    }
