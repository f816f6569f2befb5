package com.brabelia.modeler.internal.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Relative model paths (as in an href of a shredded model) are resolved against the folder of the model's path.
 */
public class BasicUriPathConverterTest {

    @Test
    public void relativePathsResolveAgainstTheModelsFolder() {
        BasicUriPathConverter converter = new BasicUriPathConverter();
        assertEquals("*MMR*/models/other.xmi", converter.makeAbsolute("other.xmi", "*MMR*/models/Parts.xmi")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // "." and ".." are collapsed: /vdb/models/ plus ./../types/t.xsd gives /vdb/types/t.xsd.
        assertEquals("/vdb/types/t.xsd", converter.makeAbsolute("./../types/t.xsd", "/vdb/models/Parts.xmi")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Absolute paths and URIs with a scheme come back unchanged.
        assertEquals("/a/b.xmi", converter.makeAbsolute("/a/b.xmi", "/vdb/models/Parts.xmi")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertEquals("http://www.w3.org/2001/XMLSchema", converter.makeAbsolute("http://www.w3.org/2001/XMLSchema", "/vdb/Parts.xmi")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
