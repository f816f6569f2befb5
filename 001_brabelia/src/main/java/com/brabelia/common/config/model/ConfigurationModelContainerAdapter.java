/*
 * Reads a configuration model from a named XML file and writes one to a stream by delegating the
 * XML work to the shared import/export utility. Reading closes the file it opens, while writing
 * only flushes the stream it is given.
 */
package com.brabelia.common.config.model;

import com.brabelia.common.config.api.ConfigurationID;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.xml.XMLConfigurationImportExportUtility;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes a whole configuration model as a configuration XML file.
 */
public class ConfigurationModelContainerAdapter {

    /**
     * The utility keeps no fields beyond constants, so one instance serves every call of this
     * adapter.
     */
    private XMLConfigurationImportExportUtility util = new XMLConfigurationImportExportUtility();

    public ConfigurationModelContainer readConfigurationModel(String fileName, ConfigurationID configID) throws Exception {
        InputStream in = null;
        // The finally block closes the file even when the import throws, and the null check covers
        // a failing FileInputStream constructor.
        try {
            in = new FileInputStream(fileName);
            return util.importConfigurationModel(in, configID);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public void writeConfigurationModel(OutputStream out, ConfigurationModelContainer cmc, String principal) throws Exception {
        Properties header = new Properties();
        // Properties.setProperty rejects a null value, so a null principal throws
        // NullPointerException before anything is written.
        header.setProperty("UserCreatedBy", principal); //$NON-NLS-1$
        util.exportConfigurationModel(out, cmc, header);
        // The stream is flushed but not closed, so the caller keeps ownership of it.
        out.flush();
    }
}
