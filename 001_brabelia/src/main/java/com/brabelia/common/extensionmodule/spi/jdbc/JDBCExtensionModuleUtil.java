/*
 * Stores whole files as named modules in a database table and reads them back. Each public call
 * opens a connection through a factory class named in the properties, runs the static readModule
 * or writeModule, and closes the connection. writeModule replaces a module by deleting its row and
 * inserting a new one, inside a transaction it manages only when the connection was in auto-commit
 * mode.
 */
package com.brabelia.common.extensionmodule.spi.jdbc;

import com.brabelia.api.exception.BrabeLiaException;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Properties;

/**
 * Stores and reads extension modules (named files, e.g. configuration models) in the
 * CFG_EXTENSION_MODULES table of the store that the connection factory named by
 * <code>brabelia.extensionsource.connection.Factory</code> opens.
 */
public class JDBCExtensionModuleUtil {

    public static final String FACTORY = "brabelia.extensionsource.connection.Factory"; //$NON-NLS-1$
    /**
     * This name is passed to the connection factory and recorded as CREATED_BY for modules
     * imported through this class.
     */
    private static final String PRINCIPAL = "JDBCExtensionModuleUtil"; //$NON-NLS-1$

    private Properties props;

    public JDBCExtensionModuleUtil(Properties props) {
        this.props = props;
    }

    private Connection connect() throws Exception {
        // Without the property, the default factory is used, and it switches its connections to
        // auto-commit, which lets writeModule run its own transaction.
        String factory = props.getProperty(FACTORY, JDBCExtensionModuleTransactionFactory.class.getName());
        // The named class is loaded by reflection, so it needs a no-argument constructor and must
        // be this factory type or a subclass, or the cast throws ClassCastException.
        return ((JDBCExtensionModuleTransactionFactory)Class.forName(factory).getDeclaredConstructor().newInstance()).createConnection(props, PRINCIPAL);
    }

    /**
     * Store the file as the module <code>name</code>, replacing a module of that name.
     */
    public void importExtensionModule(String fileName, String name, String type, String description) throws BrabeLiaException {
        try {
            Connection conn = connect();
            try {
                // The whole file is read into memory before the connection is written to, so a
                // missing file fails without touching the table.
                writeModule(conn, name, type, description, Files.readAllBytes(Paths.get(fileName)), PRINCIPAL);
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            // Every failure, including SQL, I/O and reflection errors, is wrapped with the module
            // and file names.
            throw new BrabeLiaException(e, "Unable to import extension module " + name + " from " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * The content of the module <code>name</code>, or null when there is none.
     */
    public byte[] getSource(String name) throws BrabeLiaException {
        try {
            Connection conn = connect();
            try {
                return readModule(conn, name);
            } finally {
                conn.close();
            }
        } catch (Exception e) {
            throw new BrabeLiaException(e, "Unable to read extension module " + name); //$NON-NLS-1$
        }
    }

    public static byte[] readModule(Connection conn, String name) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement("SELECT CONTENT FROM CFG_EXTENSION_MODULES WHERE MODULE_NAME = ?"); //$NON-NLS-1$
            ps.setString(1, name);
            rs = ps.executeQuery();
            // Only the first matching row is read, and a missing module gives null rather than an
            // exception.
            return rs.next() ? rs.getBytes(1) : null;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
        }
    }

    public static void writeModule(Connection conn, String name, String type, String description, byte[] content, String principal) throws Exception {
        PreparedStatement del = null;
        PreparedStatement ins = null;
        // The starting mode decides who owns the transaction: in auto-commit mode this method
        // commits or rolls back itself, and otherwise both statements join the caller's
        // transaction and the caller must commit.
        boolean autoCommit = conn.getAutoCommit();
        try {
            if (autoCommit) {
                conn.setAutoCommit(false);
            }
            del = conn.prepareStatement("DELETE FROM CFG_EXTENSION_MODULES WHERE MODULE_NAME = ?"); //$NON-NLS-1$
            ins = conn.prepareStatement("INSERT INTO CFG_EXTENSION_MODULES (MODULE_NAME, MODULE_TYPE, DESCRIPTION, CREATED_BY, CREATION_DATE, CONTENT) VALUES (?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$
            del.setString(1, name);
            // Deleting first turns the insert into a replacement, and a name with no row simply
            // deletes nothing.
            del.executeUpdate();
            ins.setString(1, name);
            ins.setString(2, type);
            ins.setString(3, description);
            ins.setString(4, principal);
            ins.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            // The content is streamed with its exact length, and a null content throws
            // NullPointerException before the insert runs.
            ins.setBinaryStream(6, new ByteArrayInputStream(content), content.length);
            ins.executeUpdate();
            if (autoCommit) {
                conn.commit();
            }
        } catch (Exception e) {
            if (autoCommit) {
                // The rollback undoes the delete too, so a failed insert leaves the old module in
                // place.
                conn.rollback();
            }
            throw e;
        } finally {
            if (ins != null) {
                ins.close();
            }
            if (del != null) {
                del.close();
            }
            if (autoCommit) {
                // Auto-commit is restored only when it was switched off here, so a caller's
                // transaction mode is left as it was.
                conn.setAutoCommit(true);
            }
        }
    }
}
