package com.brabelia.platform.config.spi.jdbc;

import com.brabelia.common.config.api.ConfigurationID;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.exceptions.ConfigurationException;
import com.brabelia.common.config.xml.XMLConfigurationImportExportUtility;
import com.brabelia.common.extensionmodule.spi.jdbc.JDBCExtensionModuleUtil;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Reads the configuration database (schema in <code>setup/transform/sql/configuration.sql</code>):
 * its schema version, and the configuration models stored as extension modules named by the
 * configuration's id.
 */
public final class JDBCConfigurationReader {

    private JDBCConfigurationReader() {
    }

    public static String getSchemaVersion(Connection conn) throws ConfigurationException {
        try {
            Statement st = conn.createStatement();
            try {
                ResultSet rs = st.executeQuery("SELECT SCHEMA_VERSION FROM CFG_SCHEMA_INFO"); //$NON-NLS-1$
                // Only the first row is read; an empty table gives null, not an error.
                return rs.next() ? rs.getString(1) : null;
            } finally {
                // Closing the statement also closes its result set.
                st.close();
            }
        } catch (Exception e) {
            // Every failure, including a missing table, becomes a ConfigurationException that
            // keeps only the message of the cause.
            throw new ConfigurationException("Unable to read the schema version of the configuration: " + e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * The model of the configuration, or null when the database holds none.
     */
    public static ConfigurationModelContainer readModel(Connection conn, ConfigurationID configID) throws Exception {
        // Uses the full name that JDBCPersistentUtil writes under; null means no model is stored.
        byte[] xml = JDBCExtensionModuleUtil.readModule(conn, configID.getFullName());
        return xml == null ? null : new XMLConfigurationImportExportUtility().importConfigurationModel(new ByteArrayInputStream(xml), configID);
    }
}
