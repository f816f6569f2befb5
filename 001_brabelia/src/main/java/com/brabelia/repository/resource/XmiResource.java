package com.brabelia.repository.resource;

import com.brabelia.core.id.InvalidIDException;
import com.brabelia.core.id.UUID;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.emf.ecore.xmi.impl.SAXWrapper;
import org.eclipse.emf.ecore.xmi.impl.XMILoadImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMI resource that keeps each object's ID (a UUID) in the resource's ID maps, and records
 * whether any ID was ever assigned.
 */
public final class XmiResource extends XMIResourceImpl {

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    public static final char PROTOCOL_REF_SEPARATOR = '/';

    ////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////

    private boolean supportsUuid;

    ////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////

    public XmiResource(final URI theUri) {
        super(theUri);
        // Called for its side effect, so the object-to-ID map exists before any load or save asks
        // for it.
        getEObjectToIDMap(); // ensures the object-to-ID map exists
    }

    ////////////////////////////////////////////////////////////////////
    // Implemented methods
    ////////////////////////////////////////////////////////////////////

    /**
     * Creates and returns a resource load object that parses with an {@link XmiHandler}.
     */
    protected XMLLoad createXMLLoad() {
        return new XMILoadImpl(createXMLHelper()) {

            protected DefaultHandler makeDefaultHandler() {
                // Replaces the stock handler so parsing goes through XmiHandler with this load's
                // resource, helper and options.
                return new SAXWrapper(new XmiHandler(resource, helper, options));
            }
        };
    }

    @Override
    public String getID( final EObject object ) {
        return super.getID(object);
    }

    @Override
    public void setID( final EObject eObject,
                       final String id ) {
        try {
            super.setID(eObject, id == null ? null : UUID.stringToObject(id.substring(id.indexOf('/') + 1)).toString());

            if (id != null) {
                // The map is keyed by the full id string, prefix included, not by the parsed part.
                getIDToEObjectMap().put(id, eObject);
            }

            // Set on the first successful call, even when id is null; a parse failure skips it.
            if (!this.supportsUuid) {
                this.supportsUuid = true;
            }
        } catch (final InvalidIDException exception) {
            // An id that is no UUID (the repository path # fragment of an XSD converted to XMI by
            // XsdToXmiUtil) is not kept; such objects are shredded by their path.
        }
    }

    public boolean supportsUuid() {
        return this.supportsUuid;
    }
}
