package com.brabelia.installer.transformation.apiimpl.xml;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.apiimpl.BaseObject;

import java.io.File;
import java.util.Properties;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Base for readers of an XML driver file; subclasses name the file from the properties.
 */
public abstract class BaseXMLReader extends BaseObject {

    /**
     * Return the path of the driver file to read.
     */
    protected abstract String getDriverFile(Properties props) throws BrabeLiaException;

    /**
     * Return the root element of the driver file.
     */
    protected Element getRoot() throws BrabeLiaException {
        // The file is parsed again on every call; callers that need it more than once keep the
        // result.
        return readRoot(getDriverFile(getProperties()));
    }

    /**
     * Static, so a reader can parse a file other than its own driver file. Any read or parse
     * failure is reported with the file name.
     */
    static Element readRoot(String fileName) throws BrabeLiaException {
        try {
            return new SAXBuilder().build(new File(fileName)).getRootElement();
        } catch (Exception e) {
            throw new BrabeLiaException(e, "Unable to read driver file " + fileName); //$NON-NLS-1$
        }
    }
}
