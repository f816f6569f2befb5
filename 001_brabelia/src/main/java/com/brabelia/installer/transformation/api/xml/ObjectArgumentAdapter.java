package com.brabelia.installer.transformation.api.xml;

import com.brabelia.api.exception.BrabeLiaException;

import org.jdom.Element;

/**
 * Builds the object argument of a target from its <code>Object</code> element; the implementing
 * class is named by the element's <code>ClassName</code> attribute.
 */
public interface ObjectArgumentAdapter {

    /**
     * Return the object described by the given element.
     */
    Object create(Element element) throws BrabeLiaException;
}
