package com.brabelia.common.xml;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * Reads XML documents.
 */
public interface XMLReaderWriter {

    /**
     * Read the document from the stream, which is not closed.
     */
    Document readDocument(InputStream stream) throws JDOMException, IOException;
}
