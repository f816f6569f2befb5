package com.brabelia.metabase.repository.internal.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIHelperImpl;
import org.eclipse.xsd.XSDNamedComponent;

/**
 * XMI helper of the XSD to XMI conversion: references within the schema use the fragment of their
 * object, which an XMI load resolves again, and references to the components of the built-in
 * schemas (XMLSchema.xsd and the like) use namespace # name.
 */
public class XsdToXmiHelperImpl extends XMIHelperImpl {

    public XsdToXmiHelperImpl(String repositoryResourcePath, XMLResource resource) {
        super(resource);
    }

    public String getHREF(EObject obj) {
        Resource resource = obj.eResource();
        // Only named components of a built-in schema get the namespace#name form. Any other
        // object, or one outside a resource, gets the superclass's href.
        if (resource != null && obj instanceof XSDNamedComponent && isObjectInBuiltInResource(resource.getURI().toString())) {
            return getHrefForNamedComponent((XSDNamedComponent)obj);
        }
        return super.getHREF(obj);
    }

    /** @return whether the resource is one of the built-in schemas (XMLSchema.xsd, XMLSchema-instance.xsd, MagicXMLSchema.xsd) */
    public static boolean isObjectInBuiltInResource(String resourceURI) {
        // A null URI gives false. The match is on the end of the URI, so a file of that name in
        // any folder counts.
        for (int i = 0; resourceURI != null && i < XsdToXmiUtil.SCHEMA_TYPES_NAMES.length; i++) {
            if (resourceURI.endsWith(XsdToXmiUtil.SCHEMA_TYPES_NAMES[i])) {
                return true;
            }
        }
        return false;
    }

    /** @return the component's namespace and name, e.g. "http://www.w3.org/2001/XMLSchema#string" */
    public static String getHrefForNamedComponent(XSDNamedComponent component) {
        // With no target namespace, the string concatenation puts "null" before the delimiter.
        return component.getTargetNamespace() + XsdToXmiResourceImpl.HREF_DELIMITER + component.getName();
    }
}
