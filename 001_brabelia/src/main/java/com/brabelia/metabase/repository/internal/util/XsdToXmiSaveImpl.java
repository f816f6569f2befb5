/*
 * Writes an XSD model as XMI and adapts the output to schema components. Each element gets an
 * xmi:id built from the repository resource path and the object's fragment in its resource.
 * Features that hold DOM nodes, unchangeable features, Value-typed features and simple-type facets
 * are skipped. The userInformation and applicationInformation lists of annotations are flattened
 * from DOM elements into text. Everything else is left to XMISaveImpl, which calls these
 * overridden hooks as it walks the model.
 */
package com.brabelia.metabase.repository.internal.util;

import com.brabelia.core.util.ArgCheck;

import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.ecore.xmi.impl.XMISaveImpl;
import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDPackage;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XsdToXmiSaveImpl extends XMISaveImpl {
    private static final String APP_INFO = "applicationInformation"; //$NON-NLS-1$
    private static final String USR_INFO = "userInformation"; //$NON-NLS-1$

    /**
     * Prefix of each xmi:id this saver builds, except for built-in named simple types, whose ids
     * come from the helper.
     */
    private final String repositoryResourcePath;
    private final URI outputURI;
    
    public XsdToXmiSaveImpl(XMLHelper helper, XSDSchema schema, String repositoryResourcePath, URI outputURI) { 
        super(helper);
        this.repositoryResourcePath = repositoryResourcePath;
        this.outputURI = outputURI;
    }

    /**
     * Writes the helper's id, if it has one, under the configured id attribute, then an xmi:id
     * from getURI, then the object's features. A null or empty URI leaves out xmi:id.
     */
    protected void saveElementID(EObject o) {
        String id = helper.getID(o);
        if (id != null) {
            doc.addAttribute(idAttributeName, id);
        }
        String uri = getURI(o);
        if(uri != null && uri.length() > 0) {
            doc.addAttribute("xmi:id", uri); //$NON-NLS-1$
        }
        saveFeatures(o);
    }
    
    /**
     * The DOM element and document of the XSD components are not model content and cannot be
     * read back, so they are not written; nor are the features that cannot be set (unchangeable),
     * the values of type Value (their lexical values are written) and the effective facets, which
     * refer to intrinsic facets that are not written.
     */
    protected boolean shouldSaveFeature(EObject o, EStructuralFeature f) {
        // Features are compared by identity with the XSDPackage literals, and the superclass check
        // runs only after all the exclusions pass.
        return f != XSDPackage.Literals.XSD_CONCRETE_COMPONENT__ELEMENT && f != XSDPackage.Literals.XSD_SCHEMA__DOCUMENT && f.isChangeable() && f.getEType() != XSDPackage.Literals.VALUE && f != XSDPackage.Literals.XSD_SIMPLE_TYPE_DEFINITION__FACETS && super.shouldSaveFeature(o, f);
    }

    /**
     * Only annotations get special handling here: their two DOM-valued list features are each
     * written as a single text element, and every other case goes to the superclass.
     */
    protected void saveDataTypeMany(EObject o, EStructuralFeature f) {
        if(o instanceof XSDAnnotation) {
            XSDAnnotation annotation = (XSDAnnotation)o;
            if(f.getName().equals(USR_INFO)) {
                String svalue = getUserInfoString(annotation);
                if (svalue == null) {
                    doc.startElement(f.getName());
                    // Marks the element as nil; declareXSI makes the saver declare the xsi
                    // namespace that this attribute uses.
                    doc.addAttribute("xsi:nil", "true"); //$NON-NLS-1$ //$NON-NLS-2$
                    doc.endEmptyElement();
                    declareXSI = true;
                } else {
                    // When the superclass has an escape converter, the text is escaped first, so
                    // the tags built by getAppInfoText are written as character data.
                    if (escape != null) {
                        svalue = escape.convert(svalue);
                    }
                    doc.saveDataValueElement(f.getName(), svalue);
                }
                return;
            } else if(f.getName().equals(APP_INFO)) {
                String svalue = getAppInfoString(annotation);
                if (svalue == null) {
                    doc.startElement(f.getName());
                    doc.addAttribute("xsi:nil", "true"); //$NON-NLS-1$ //$NON-NLS-2$
                    doc.endEmptyElement();
                    declareXSI = true;
                } else {
                    if (escape != null) {
                        svalue = escape.convert(svalue);
                    }
                    doc.saveDataValueElement(f.getName(), svalue);
                }
                return;
            } 
         } 
         super.saveDataTypeMany(o, f);
    }
    
    /**
     * Builds path#fragment from the object's fragment in its resource: for path P and fragment F
     * the result is P#F, and an object with no resource gives P#. A simple type held directly by a
     * schema in a resource that the helper treats as built-in gets its id from
     * getUriForBuiltInSchemaObject instead.
     */
    private String getURI( final EObject o ) {
    	ArgCheck.isNotNull(o);
		Resource resource = o.eResource();
		String resourceURI = null;
		String modelRelativeURI = "";
		if (resource != null) {
	    	resourceURI = resource.getURI().toString();
	        modelRelativeURI = resource.getURIFragment(o);
		}
        if (XsdToXmiHelperImpl.isObjectInBuiltInResource(resourceURI) && o.eContainer() instanceof XSDSchema
                                &&  o instanceof XSDSimpleTypeDefinition) {
            return getUriForBuiltInSchemaObject(o, this.repositoryResourcePath, modelRelativeURI);
        }
        return new StringBuffer().append(this.repositoryResourcePath).append(XsdToXmiResourceImpl.HREF_DELIMITER).append(modelRelativeURI).toString();
    }
    
    /**
     * Named components take their href from the helper. Other components fall back to
     * path#fragment. An object with no resource gives null, and saveElementID then writes no
     * xmi:id.
     */
    protected String getUriForBuiltInSchemaObject( final EObject o, final String repositoryResourcePath, final String modelRelativeURI) {
        Resource resource = o.eResource();
        if (resource != null) {
            if (o instanceof XSDNamedComponent)
                return XsdToXmiHelperImpl.getHrefForNamedComponent((XSDNamedComponent)o);
            return new StringBuffer().append(repositoryResourcePath).append(XsdToXmiResourceImpl.HREF_DELIMITER).append(modelRelativeURI).toString();
        }
        return null;
    }

    protected XMIResourceImpl createXmiResource() {
        return new XMIResourceImpl(this.outputURI);
    }
    
    /**
     * Renders one appinfo element as tag-like text: a fixed opening line, then for each direct
     * child element a tab-indented <name>text</name> holding only that child's text and CDATA,
     * then a fixed closing line. Non-element children are ignored. For one child <doc>hi</doc> the
     * result is the opening text, a newline, a tab, <doc>hi</doc>, a newline and the closing text.
     */
    private String getAppInfoText(final Node node) {
        if (node == null) {
            return null;
        }
        final StringBuffer str = new StringBuffer();
        Node child = node.getFirstChild();
        str.append("<Application Information>");
        while (child != null) {
            short type = child.getNodeType();
            if (type == Node.ELEMENT_NODE) {
                str.append("\n");
                str.append("\t");
                str.append("<");
                str.append(child.getNodeName());
                str.append(">");
                str.append(getChildText(child));
                str.append("</");
                str.append(child.getNodeName());
                str.append(">");
            }
            child = child.getNextSibling();
        }
        str.append("\n");
        str.append("</Application Information>");
        return str.toString();
    }
    
    /**
     * Joins the rendering of each appinfo element with no separator. A null annotation, or one
     * with no appinfo, gives an empty string.
     */
    protected String getAppInfoString(final XSDAnnotation annotation) {
        if(annotation == null) {
            return "";
        }
        final StringBuffer result = new StringBuffer();
        for (final Iterator appInfos = annotation.getApplicationInformation().iterator(); appInfos.hasNext();) {
            final Element appInfo = (Element)appInfos.next();  
            String value = getAppInfoText(appInfo);  
            if (value != null) {
                result.append(value);
            }
        }
        return result.toString();
    }
    
    /**
     * Joins the direct text of each user-information element with a newline between entries and
     * none after the last, so two entries "a" and "b" give "a\nb". Markup nested inside an entry
     * is dropped.
     */
    protected String getUserInfoString(final XSDAnnotation annotation) {
        if(annotation == null) {
            return "";
        }
        final StringBuffer result = new StringBuffer();
        for (final Iterator userInfos = annotation.getUserInformation().iterator(); userInfos.hasNext();) {
            final Element userInfo = (Element)userInfos.next();  
            String value = getChildText(userInfo);  
            if (value != null) {
                result.append(value);
            }
            if(userInfos.hasNext()) result.append("\n"); //$NON-NLS-1$
        }
        return result.toString();
    }

    /**
     * Only direct text and CDATA children count, so text inside child elements is left out. A node
     * with no children gives an empty string, and a null node gives null.
     */
    private String getChildText(final Node node) {
        if (node == null) {
            return null;
        }
        final StringBuffer str = new StringBuffer();
        // Search for node's child.

        Node child = node.getFirstChild();
        while (child != null) {
            short type = child.getNodeType();
            if (type == Node.TEXT_NODE) {
                str.append(child.getNodeValue());
            } else if (type == Node.CDATA_SECTION_NODE) {
                str.append(child.getNodeValue());
            }
            child = child.getNextSibling();
        }
        return str.toString();
    }
}
