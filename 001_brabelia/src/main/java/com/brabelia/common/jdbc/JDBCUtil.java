package com.brabelia.common.jdbc;

import java.util.Properties;

/**
 * JDBC helpers working on the <code>com.brabelia.common.util.JDBCUtil.*</code> connection
 * properties (Driver, Protocol, Database, User, Password).
 */
public final class JDBCUtil {

    public static final String PROTOCOL = "com.brabelia.common.util.JDBCUtil.Protocol"; //$NON-NLS-1$
    public static final String DATABASE = "com.brabelia.common.util.JDBCUtil.Database"; //$NON-NLS-1$

    private JDBCUtil() {
    }

    /**
     * jdbc:&lt;Protocol&gt;:&lt;Database&gt;, e.g. "jdbc:derby:memory:db".
     */
    public static String getDatabaseURL(Properties props) {
        // Nothing is escaped. A missing property shows up as the text "null", as in
        // "jdbc:null:memory:db".
        return "jdbc:" + props.getProperty(PROTOCOL) + ":" + props.getProperty(DATABASE); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
