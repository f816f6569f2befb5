/*
 * Parses each stream into a JDOM document with a new SAXBuilder, so calls share no parser state
 * and parse errors surface as JDOMException.
 */
package com.brabelia.common.xml;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads XML documents with JDOM's SAX builder.
 */
public class XMLReaderWriterImpl implements XMLReaderWriter {

    public Document readDocument(InputStream stream) throws JDOMException, IOException {
        return new SAXBuilder().build(stream);
    }
}
