package com.brabelia.common.jdbc;

import com.brabelia.api.exception.BrabeLiaException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Tells which JDBCPlatform a connection, or a URL and driver class, belongs to, from the names
 * that the database product, URL and driver carry.
 */
public final class JDBCPlatformFactory {

    private static final String[][] MARKERS = {
        {"oracle", JDBCPlatform.ORACLE}, {"db2", JDBCPlatform.DB2}, {"sqlserver", JDBCPlatform.MSSQL}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        {"microsoft", JDBCPlatform.MSSQL}, {"sybase", JDBCPlatform.SYBASE}, {"derby", JDBCPlatform.DERBY}}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private JDBCPlatformFactory() {
    }

    public static JDBCPlatform getPlatform(Connection conn) throws BrabeLiaException {
        try {
            DatabaseMetaData md = conn.getMetaData();
            // The product name and URL are joined with a space, so a marker in either one is
            // found.
            return getPlatform(md.getDatabaseProductName() + " " + md.getURL(), md.getDriverName()); //$NON-NLS-1$
        } catch (SQLException e) {
            throw new BrabeLiaException(e, "Unable to determine the database platform of the connection"); //$NON-NLS-1$
        }
    }

    /**
     * The first dialect whose marker appears (ignoring case) in the URL or driver name, or
     * {@link JDBCPlatform#OTHER}; "secure" in either makes the platform a secure one.
     */
    public static JDBCPlatform getPlatform(String url, String driver) {
        // Lowercasing the text makes the match ignore case. A null url or driver becomes the text
        // "null", which contains no marker.
        String text = (url + " " + driver).toLowerCase(); //$NON-NLS-1$
        String name = JDBCPlatform.OTHER;
        for (int i = 0; i < MARKERS.length; i++) {
            if (text.indexOf(MARKERS[i][0]) >= 0) {
                name = MARKERS[i][1];
                break;
            }
        }
        // "secure" is looked for in the whole text, whichever dialect matched.
        return new JDBCPlatform(name, text.indexOf("secure") >= 0); //$NON-NLS-1$
    }
}
