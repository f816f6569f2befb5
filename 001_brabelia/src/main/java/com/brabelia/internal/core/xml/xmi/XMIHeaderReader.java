/*
 * Reads a model's UUID, model type and primary metamodel URI by SAX-parsing an XMI stream. Parsing
 * stops at the first element that carries an xmi:uuid attribute, unless that element is an
 * XMI-namespace root. read opens a file around readHeader and closes it afterwards. readHeader's
 * handler fills an XMIHeader and then throws a prepared exception to end the parse early.
 */
package com.brabelia.internal.core.xml.xmi;

import com.brabelia.core.BrabeLiaCoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the {@link XMIHeader} of an XMI model file, parsing only up to the first model object
 * under the <code>xmi:XMI</code> root (the model annotation in a model file).
 */
public class XMIHeaderReader {

    private static final String XMI_URI = "http://www.omg.org/XMI"; //$NON-NLS-1$
    private static final String MODEL_ANNOTATION = "ModelAnnotation"; //$NON-NLS-1$

    public XMIHeader read(File file) throws BrabeLiaCoreException, IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readHeader(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /** @throws BrabeLiaCoreException when the stream is not XML */
    public static XMIHeader readHeader(InputStream stream) throws BrabeLiaCoreException {
        final XMIHeader header = new XMIHeader();
        // The handler throws this to stop parsing once the header is filled, so the rest of the
        // stream is never read. The catch below tells it apart from real parse errors by identity.
        final SAXException done = new SAXException("header read"); //$NON-NLS-1$
        DefaultHandler handler = new DefaultHandler() {
            private int depth;

            public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
                depth++;
                // The xmi:XMI root may carry its own uuid. Skipping it at depth 1 makes the UUID
                // come from the first element under it, such as a ModelAnnotation at depth 2.
                boolean xmiRoot = depth == 1 && XMI_URI.equals(uri);
                if (!xmiRoot && attrs.getValue(XMI_URI, "uuid") != null) { //$NON-NLS-1$
                    header.uuid = attrs.getValue(XMI_URI, "uuid"); //$NON-NLS-1$
                    if (MODEL_ANNOTATION.equals(localName)) {
                        header.modelType = attrs.getValue("modelType"); //$NON-NLS-1$
                        header.primaryMetamodelURI = attrs.getValue("primaryMetamodelUri"); //$NON-NLS-1$
                    }
                    throw done;
                }
            }

            public void endElement(String uri, String localName, String qName) {
                depth--;
            }
        };
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // These features keep the parser from loading external entities or an external DTD, so
            // only the given stream is read. A parser that rejects a feature throws, and this
            // surfaces as a BrabeLiaCoreException.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            factory.newSAXParser().parse(stream, handler);
        } catch (SAXException e) {
            if (e != done) {
                throw new BrabeLiaCoreException(e, e.getMessage());
            }
        } catch (Exception e) {
            throw new BrabeLiaCoreException(e, e.getMessage());
        }
        // If no element carried an xmi:uuid, the whole stream was parsed and every header field is
        // still null.
        return header;
    }
}
