package com.brabelia.metabase.repository.internal.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.emf.common.util.URI;
import org.junit.Test;

/**
 * An XSD becomes XMI whose ids are rooted at the repository path, whose references to the
 * built-in types name them by namespace, and whose annotations are plain text.
 */
public class XsdToXmiUtilTest {

    @Test
    public void schemaBecomesXmi() throws Exception {
        String xsd = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:parts\" xmlns=\"urn:parts\">" //$NON-NLS-1$
            + "<xs:annotation><xs:documentation>Parts catalog</xs:documentation></xs:annotation>" //$NON-NLS-1$
            + "<xs:simpleType name=\"PartNumber\"><xs:restriction base=\"xs:string\"><xs:maxLength value=\"10\"/></xs:restriction></xs:simpleType>" //$NON-NLS-1$
            + "<xs:element name=\"part\" type=\"PartNumber\"/></xs:schema>"; //$NON-NLS-1$
        URI uri = URI.createFileURI("parts.xsd"); //$NON-NLS-1$
        // The last argument, the repository path, becomes the prefix of every xmi:id.
        InputStream xmi = XsdToXmiUtil.transformXsdToXmiStream(new ByteArrayInputStream(xsd.getBytes()), uri, uri, "/models/parts.xsd"); //$NON-NLS-1$
        String text = new String(xmi.readAllBytes(), "UTF-8"); //$NON-NLS-1$
        assertTrue(text.contains("xmi:id=\"/models/parts.xsd#//PartNumber;XSDSimpleTypeDefinition\"")); //$NON-NLS-1$
        // A reference inside the same document leaves out the repository path.
        assertTrue(text.contains("typeDefinition=\"//PartNumber;XSDSimpleTypeDefinition\"")); //$NON-NLS-1$
        // A built-in type is referred to by its namespace, not by a repository path.
        assertTrue(text.contains("<baseTypeDefinition href=\"http://www.w3.org/2001/XMLSchema#string\"/>")); //$NON-NLS-1$
        assertTrue(text.contains("<userInformation>Parts catalog</userInformation>")); //$NON-NLS-1$

        // a built-in schema names its own types by namespace (it leaves its shared resource, so last)
        String builtIn = "/.metadata/www.w3.org/2001/XMLSchema.xsd"; //$NON-NLS-1$
        xmi = XsdToXmiUtil.getBuiltInXSDXMIStream("http://www.w3.org/2001/XMLSchema", XsdToXmiUtil.SCHEMA_OF_SCHEMAS_TYPE, //$NON-NLS-1$
                                                  URI.createURI(builtIn), URI.createURI(builtIn), builtIn);
        // The ids use the namespace, not the builtIn path given as the last argument.
        assertTrue(new String(xmi.readAllBytes(), "UTF-8").contains("xmi:id=\"http://www.w3.org/2001/XMLSchema#string\"")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
