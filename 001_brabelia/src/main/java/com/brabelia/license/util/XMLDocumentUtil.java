package com.brabelia.license.util;

import com.brabelia.license.LicensePlugin;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads an XML document by element paths: dotted element names from the root, such as
 * "license.licenseInfo.signature".
 */
public class XMLDocumentUtil {

    private Document document;

    public void setDocument(Document document) {
        this.document = document;
    }

    /**
     * The document in JDOM's compact format (whitespace trimmed) without the element at the path;
     * the document itself is left as it is.
     */
    public String getDocumentAsStringExcludingElement(String path) {
        // Works on a clone so that the element stays in the caller's document.
        Document copy = (Document) document.clone();
        findElement(copy, path).detach();
        return new XMLOutputter(Format.getCompactFormat()).outputString(copy);
    }

    /** The trimmed text of the element at the path. */
    public String getElementContent(String path) {
        return findElement(document, path).getTextTrim();
    }

    private static Element findElement(Document doc, String path) {
        String[] names = path.split("\\."); //$NON-NLS-1$
        Element element = doc.getRootElement();
        // A root with another name fails just like a missing child, so "a.b" against root "x"
        // throws.
        if (!element.getName().equals(names[0])) {
            element = null;
        }
        for (int i = 1; element != null && i < names.length; i++) {
            // A child is found only in its parent's namespace, and getChild takes the first match.
            element = element.getChild(names[i], element.getNamespace());
        }
        if (element == null) {
            throw new IllegalArgumentException(LicensePlugin.Util.getString("XMLDocumentUtil.noElement", path)); //$NON-NLS-1$
        }
        return element;
    }
}
