/*
 * Adapts a CursorType bean to Axis2's ADBDataSource so Axiom can write it as XML when the element
 * is serialized. The constructor stores the bean and an OMFactory, and serialize later passes
 * both, with the element name given at construction, to the bean's own serialize method.
 */
package com.brabelia.qbweb.axis.client;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMFactory;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBDataSource;

/**
 * ADB datasource implementation
 */
class SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure43 extends ADBDataSource
{
    /**
     * The typed bean whose serialize method produces the XML; the superclass is given its own
     * ADBBean reference separately.
     */
    private final SqlQueryWebServiceSqlQueryWebServiceHttpportStub.CursorType cursorType;
    private final OMFactory factory;

    SqlQueryWebServiceSqlQueryWebServiceHttpportStubClosure43( SqlQueryWebServiceSqlQueryWebServiceHttpportStub.CursorType bean,
                                                               ADBBean adbBean,
                                                               QName qName,
                                                               OMFactory factory ) throws XMLStreamException
    {
        super( adbBean,
               qName );
        this.cursorType = bean;
        this.factory = factory;
    }

    @Override
    public void serialize( XMLStreamWriter xmlWriter ) throws XMLStreamException
    {
        // The element name is the QName passed to the constructor, not a fixed name, so the caller
        // chooses the element this CursorType is written under.
        this.cursorType.serialize( super.parentQName,
                                   this.factory,
                                   xmlWriter );
    }

}
