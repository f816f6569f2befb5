/*
 * Serializes a configuration model to bytes in memory, takes a pooled connection built from the
 * properties for the principal, and stores the bytes as an extension module named by the
 * configuration's full name, the same key JDBCConfigurationReader.readModel reads back.
 */
package com.brabelia.platform.config.persistence.impl.jdbc;

import com.brabelia.common.config.JDBCConnectionPoolHelper;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.model.ConfigurationModelContainerAdapter;
import com.brabelia.common.extensionmodule.spi.jdbc.JDBCExtensionModuleUtil;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.util.Properties;

/**
 * Writes a configuration model to the configuration database that the
 * <code>brabelia.common.pooling.jdbc.*</code> properties name, replacing the stored model of the
 * same configuration.
 */
public final class JDBCPersistentUtil {

    private static final String CONFIG_MODEL_TYPE = "Configuration Model"; //$NON-NLS-1$

    private JDBCPersistentUtil() {
    }

    public static void writeModel(Properties props, ConfigurationModelContainer cmc, String principal) throws Exception {
        // Writing the model before taking the connection means a failure in serializing never
        // opens one.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ConfigurationModelContainerAdapter().writeConfigurationModel(out, cmc, principal);
        String name = cmc.getConfigurationID().getFullName();
        Connection conn = JDBCConnectionPoolHelper.getConnection(props, principal);
        try {
            // The module type is the constant, and the description is the name followed by it,
            // e.g. "Next Configuration Model" for a configuration named Next.
            JDBCExtensionModuleUtil.writeModule(conn, name, CONFIG_MODEL_TYPE, name + " " + CONFIG_MODEL_TYPE, out.toByteArray(), principal); //$NON-NLS-1$
        } finally {
            // The connection is closed here even when the write fails.
            conn.close();
        }
    }
}
