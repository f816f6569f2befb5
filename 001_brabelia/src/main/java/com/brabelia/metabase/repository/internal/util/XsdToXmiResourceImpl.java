/*
 * Writes a loaded XML Schema as XMI instead of XSD text. doSave first makes sure the schema has a
 * DOM document and element. It then moves the schema into a new XMIResourceImpl at the output URI
 * and writes it with an XsdToXmiSaveImpl built around an XsdToXmiHelperImpl. The output URI and
 * repository resource path given to the constructors are passed on to both objects, and the saver
 * uses the path to build each xmi:id. Subclasses can replace the XMI resource, saver or helper
 * through the three factory methods.
 */
package com.brabelia.metabase.repository.internal.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.XMLSave;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.w3c.dom.Document;

public class XsdToXmiResourceImpl extends XSDResourceImpl {
    /**
     * Separates the resource path from the object fragment in the ids built by XsdToXmiSaveImpl,
     * giving path#fragment.
     */
    public static final String HREF_DELIMITER = "#";
    private URI outputURI;
    /**
     * Stays empty with the no-argument constructor, which also leaves outputURI null.
     */
    private String repositoryResourcePath = "";
    
    public XsdToXmiResourceImpl() {
        
    }
    
    public XsdToXmiResourceImpl(final URI inputURI, final URI outputURI, final String repositoryResourcePath) {
        super(inputURI);
        this.outputURI = outputURI;
        this.repositoryResourcePath = repositoryResourcePath;
    }
    
    public XsdToXmiResourceImpl(final URI outputURI, final String repositoryResourcePath) {
        this.outputURI = outputURI;
        this.repositoryResourcePath = repositoryResourcePath;
    }

    protected void doSave(OutputStream os, Map options) throws IOException {
        XSDSchema xsdSchema = getSchema();
        if (xsdSchema != null) {
            Document document = xsdSchema.getDocument();
            if (document == null) {
                // Builds the DOM from the model when there is no document yet, so the saver has
                // one to read.
                xsdSchema.updateDocument();
                document = xsdSchema.getDocument();
            }
            if (xsdSchema.getElement() == null) {
                xsdSchema.updateElement();
            }
            
            XMIResourceImpl xmiResource = createXmiResource();
            // Adding the schema to the XMI resource's contents takes it out of this resource,
            // because an EObject sits in only one resource at a time.
            xmiResource.getContents().add(xsdSchema);
            XMLSave xmlSave = createXMLSave(xmiResource, xsdSchema);
            // The saver receives an empty map rather than null.
            if(options == null) options = Collections.EMPTY_MAP;    
            xmlSave.save(xmiResource, os, options);
            // Puts the schema back into this resource after the write.
            getContents().add(xsdSchema);
        }
    }
    
    protected XMIResourceImpl createXmiResource() {
        return new XMIResourceImpl(this.outputURI);
    }

    protected XMLSave createXMLSave(XMLResource xmlResource, XSDSchema schema) {
        return new XsdToXmiSaveImpl(createXMLHelper(xmlResource), schema, this.repositoryResourcePath, this.outputURI);
    }

    protected XMLHelper createXMLHelper(XMLResource xmlResource) {
        return new XsdToXmiHelperImpl(this.repositoryResourcePath, xmlResource);
    }

}
