package com.brabelia.repository.resource;

import java.util.Map;

import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.SAXXMIHandler;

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
}
