package com.brabelia.installer.util;

import java.util.Properties;

/**
 * Maps the JDBC connection properties (<code>com.brabelia.common.util.JDBCUtil.Driver</code>,
 * <code>Protocol</code>, <code>Database</code>, <code>User</code>, <code>Password</code>) to the
 * property names that each kind of resource reads, and back.
 */
public final class PropertyMapperUtil {

    private static final String JDBCUTIL = "com.brabelia.common.util.JDBCUtil."; //$NON-NLS-1$
    private static final String POOLING = "brabelia.common.pooling.jdbc."; //$NON-NLS-1$
    private static final String[] NAMES = {"Driver", "Protocol", "Database", "User", "Password"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    private PropertyMapperUtil() {
    }

    /**
     * Copy each present connection property from one name prefix to another.
     */
    private static Properties map(Properties props, String fromPrefix, String toPrefix) {
        Properties result = new Properties();
        for (int i = 0; i < NAMES.length; i++) {
            String value = props.getProperty(fromPrefix + NAMES[i]);
            if (value != null) {
                result.setProperty(toPrefix + NAMES[i], value);
            }
        }
        return result;
    }

    /**
     * To the connection pool properties of a JDBC connection resource.
     */
    public static Properties mapJDBCUtilToJDBCConnectionResource(Properties props) {
        return map(props, JDBCUTIL, POOLING);
    }

    public static Properties mapJDBCConnectionResourceToJDBCUtil(Properties props) {
        return map(props, POOLING, JDBCUTIL);
    }

    /**
     * The configuration service reads its database through a JDBC connection resource.
     */
    public static Properties mapJDBCUtilToConfiguration(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    public static Properties mapJDBCUtilToExtensionProperties(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    public static Properties mapJDBCUtilToDBIDGenerator(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    public static Properties mapJDBCUtilToSearchbase(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    /**
     * To the properties of a JDBC connector binding: Driver, URL
     * (<code>jdbc:&lt;Protocol&gt;:&lt;Database&gt;</code>), User and Password.
     */
    public static Properties mapJDBCUtilToConnectorProperities(Properties props) {
        Properties result = map(props, JDBCUTIL, ""); //$NON-NLS-1$
        result.remove("Protocol"); //$NON-NLS-1$
        result.remove("Database"); //$NON-NLS-1$
        result.setProperty("URL", "jdbc:" + props.getProperty(JDBCUTIL + "Protocol") + ":" + props.getProperty(JDBCUTIL + "Database")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        return result;
    }

    public static Properties mapJDBCUtilToManagedConnectorProperties(Properties props) {
        return mapJDBCUtilToConnectorProperities(props);
    }
}
