package com.brabelia.vdb.edit.loader;

import com.brabelia.common.vdb.api.VDBDefn;
import com.brabelia.vdb.internal.runtime.model.BasicVDBDefn;

import java.io.File;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Reads VDB definition files: a <code>VDB</code> element with the attributes <code>Name</code>
 * and <code>Description</code>.
 */
public final class VDBReader {

    private VDBReader() {
    }

    /**
     * @param vdbName the name to give the VDB; null for the name the file gives
     */
    public static VDBDefn loadVDBDefn(final String fileName, final String vdbName) throws Exception {
        // The root element's name is not checked; its attributes are read whatever it is called. A
        // relative fileName resolves against the working directory.
        Element vdb = new SAXBuilder().build(new File(fileName)).getRootElement();
        // A missing Name attribute with a null vdbName leaves the name null; a missing Description
        // gives null.
        BasicVDBDefn defn = new BasicVDBDefn(vdbName != null ? vdbName : vdb.getAttributeValue("Name")); //$NON-NLS-1$
        defn.setDescription(vdb.getAttributeValue("Description")); //$NON-NLS-1$
        defn.setFileName(fileName);
        return defn;
    }
}
