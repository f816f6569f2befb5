package com.brabelia.common.extensionmodule.spi.jdbc;

import com.brabelia.common.config.JDBCConnectionPoolHelper;

import java.sql.Connection;
import java.util.Properties;

/**
 * Opens the connections to the extension module store, from the
 * <code>brabelia.common.pooling.*</code> properties it is given (the configuration database when
 * they name none).
 */
public class JDBCExtensionModuleTransactionFactory {

    public Connection createConnection(Properties props, String principal) throws Exception {
        Connection conn = JDBCConnectionPoolHelper.getConnection(props, principal);
        // Auto-commit is on, so writeModule runs its delete and insert in a transaction of its own
        // and commits it itself.
        conn.setAutoCommit(true);
        return conn;
    }
}
