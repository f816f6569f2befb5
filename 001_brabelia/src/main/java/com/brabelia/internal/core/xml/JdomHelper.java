package com.brabelia.internal.core.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;

/**
 * JDOM helpers: output formats, building documents, and printing a document's structure.
 */
public final class JdomHelper {

    private JdomHelper() {
    }

    /**
     * Returns a format that keeps the text as it is. With newlines, each element starts on a new
     * line indented by the indent string per level; without, the output is on one line.
     */
    public static Format getFormat(String indent, boolean newlines) {
        // The raw format adds no whitespace of its own. Setting an indent is what puts each
        // element on a new line.
        Format format = Format.getRawFormat();
        if (newlines) {
            format.setIndent(indent);
        }
        return format;
    }

    /**
     * Parses the stream into a document.
     * @param validate whether to validate the document against its DTD or schema
     */
    public static Document buildDocument(InputStream stream, boolean validate) throws JDOMException, IOException {
        return SAXBuilderHelper.createSAXBuilder(validate).build(stream);
    }

    /**
     * Prints the element tree of the document: one element per line, indented by level, with its
     * attributes and its trimmed text.
     */
    public static void print(PrintStream stream, Document document) {
        // Printing starts at the root with no indent, and each deeper level adds four spaces.
        print(stream, document.getRootElement(), ""); //$NON-NLS-1$
        stream.flush();
    }

    private static void print(PrintStream stream, Element element, String indent) {
        StringBuffer line = new StringBuffer(indent).append(element.getQualifiedName());
        // Attributes follow the element name as name="value", with the values written as they are.
        for (Iterator i = element.getAttributes().iterator(); i.hasNext();) {
            Attribute attribute = (Attribute)i.next();
            line.append(' ').append(attribute.getQualifiedName()).append("=\"").append(attribute.getValue()).append('"'); //$NON-NLS-1$
        }
        // Text that is only whitespace is left out, the same as when the element has no text.
        if (element.getTextTrim().length() > 0) {
            line.append(" : ").append(element.getTextTrim()); //$NON-NLS-1$
        }
        stream.println(line);
        // getChildren holds only child elements, so text and other content are not visited here.
        for (Iterator i = element.getChildren().iterator(); i.hasNext();) {
            print(stream, (Element)i.next(), indent + "    "); //$NON-NLS-1$
        }
    }
}
