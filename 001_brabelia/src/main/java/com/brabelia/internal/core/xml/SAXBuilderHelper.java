package com.brabelia.internal.core.xml;

import org.jdom.input.SAXBuilder;

/**
 * Creates the JDOM builders that the product parses XML with.
 */
public final class SAXBuilderHelper {

    private SAXBuilderHelper() {
    }

    /**
     * @param validate whether the builder validates documents against their DTD or schema
     */
    public static SAXBuilder createSAXBuilder(boolean validate) {
        // Every call builds a new builder, so no builder is shared between parses.
        return new SAXBuilder(validate);
    }
}
