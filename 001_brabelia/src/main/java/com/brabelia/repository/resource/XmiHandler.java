package com.brabelia.repository.resource;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.SAXXMIHandler;
import org.eclipse.xsd.XSDPackage;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDConstants;

/**
 * The SAX handler of an {@link XmiResource}: reads XMI models, whose element ids (UUIDs) the
 * resource keeps through setID.
 */
public final class XmiHandler extends SAXXMIHandler {

    public XmiHandler(final XMLResource resource,
                      final XMLHelper helper,
                      final Map options) {
        super(resource, helper, options);
    }

    /**
     * A schema read from XMI (an XSD converted by XsdToXmiUtil) keeps its components as written
     * while they are read; its DOM is built once the document is read (endDocument).
     */
    protected void processTopObject(final EObject object) {
        // Set before super handles the schema, so no DOM update runs while its components are
        // still being read.
        if (object instanceof XSDSchema) {
            ((XSDSchema)object).setIncrementalUpdate(false);
        }
        super.processTopObject(object);
    }

    /**
     * The annotation text and attributes that XsdToXmiSaveImpl writes as plain strings cannot become
     * DOM nodes again, so they are not read.
     */
    protected void setFeatureValue(final EObject object, final EStructuralFeature feature, final Object value, final int position) {
        // Only the feature's type is checked, so this applies to any object, not just schema
        // components.
        if (feature.getEType() != XSDPackage.Literals.DOM_ELEMENT && feature.getEType() != XSDPackage.Literals.DOM_ATTR) {
            super.setFeatureValue(object, feature, value, position);
        }
    }

    /**
     * Gives a schema read from XMI the DOM that the shredder reads its simple types from.
     */
    public void endDocument() {
        // super runs first so the resource holds all its contents before the DOM is built.
        super.endDocument();
        // Every top object is checked, so a resource holding several schemas updates each of them.
        for (int i = 0; i < xmlResource.getContents().size(); i++) {
            if (xmlResource.getContents().get(i) instanceof XSDSchema) {
                XSDSchema schema = (XSDSchema)xmlResource.getContents().get(i);
                // The prefix is mapped and chosen before updateElement so the built DOM writes
                // schema names with it, e.g. xsd:string.
                schema.getQNamePrefixToNamespaceMap().put("xsd", XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001); //$NON-NLS-1$
                schema.setSchemaForSchemaQNamePrefix("xsd"); //$NON-NLS-1$
                schema.updateElement();
            }
        }
    }
}
