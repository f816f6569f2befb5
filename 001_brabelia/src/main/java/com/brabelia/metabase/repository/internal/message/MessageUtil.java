package com.brabelia.metabase.repository.internal.message;

import com.brabelia.metabase.repository.MetabaseCoreException;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Converts the XML text of repository messages to JDOM documents and back.
 */
public final class MessageUtil {

    private MessageUtil() {
    }

    /** @throws MetabaseCoreException when the text is not well-formed XML */
    public static Document createDocumentFromString(String xml) throws MetabaseCoreException {
        try {
            // Each call builds a new, non-validating SAXBuilder, so no parser is shared between
            // threads.
            return new SAXBuilder().build(new StringReader(xml));
        } catch (JDOMException e) {
            throw new MetabaseCoreException(e);
        } catch (IOException e) {
            throw new MetabaseCoreException(e);
        }
    }

    public static String createStringFromDocument(Document doc) {
        // XMLOutputter's default raw format adds no indentation or line breaks.
        return new XMLOutputter().outputString(doc);
    }
}
