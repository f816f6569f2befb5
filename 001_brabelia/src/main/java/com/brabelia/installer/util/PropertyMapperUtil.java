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
    private static final String SHARED_POOL = "JDBC Shared Connection Pool"; //$NON-NLS-1$
    /**
     * Password is copied like the other names, so every mapped set carries it when it is present.
     */
    private static final String[] NAMES = {"Driver", "Protocol", "Database", "User", "Password"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    private PropertyMapperUtil() {
    }

    /**
     * Copy each present connection property from one name prefix to another.
     */
    private static Properties map(Properties props, String fromPrefix, String toPrefix) {
        // JDBCUtil.Driver=d and JDBCUtil.User=u give pooling.jdbc.Driver=d and
        // pooling.jdbc.User=u. Absent names are left out, and properties outside NAMES are
        // dropped.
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
        // This is the reverse of the mapping above, and a round trip keeps only the five names.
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
        // The empty prefix gives the bare names Driver, User and Password.
        Properties result = map(props, JDBCUTIL, ""); //$NON-NLS-1$
        // Protocol and Database are folded into URL below, so they must not also appear on their
        // own.
        result.remove("Protocol"); //$NON-NLS-1$
        result.remove("Database"); //$NON-NLS-1$
        // The values come from the input, not from the result: Protocol x and Database y give
        // "jdbc:x:y".
        result.setProperty("URL", "jdbc:" + props.getProperty(JDBCUTIL + "Protocol") + ":" + props.getProperty(JDBCUTIL + "Database")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        return result;
    }

    public static Properties mapJDBCUtilToManagedConnectorProperties(Properties props) {
        return mapJDBCUtilToConnectorProperities(props);
    }

    public static Properties mapJDBCUtilToAuthorization(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    public static Properties mapJDBCUtilToSession(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    public static Properties mapJDBCUtilToDirectory(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    public static Properties mapJDBCUtilToRuntimeMetadata(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    public static Properties mapJDBCUtilToLogging(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    public static Properties mapJDBCUtilToAudit(Properties props) {
        return mapJDBCUtilToJDBCConnectionResource(props);
    }

    /**
     * The runtime metadata service reads its database as a JDBC connector does.
     */
    public static Properties mapJDBCUtilToRuntimeMetadataService(Properties props) {
        return mapJDBCUtilToConnectorProperities(props);
    }

    /**
     * The fixed properties of a resource kept in the configuration database: it uses the shared
     * JDBC connection pool.
     */
    private static Properties pooled() {
        // Each call returns a new object, so one caller's changes never reach another resource's
        // properties.
        Properties props = new Properties();
        // Every resource kind gets this same pool name.
        props.setProperty("brabelia.common.pooling.resource.name", SHARED_POOL); //$NON-NLS-1$
        return props;
    }

    public static Properties getAuthorizationProperties() {
        return pooled();
    }

    public static Properties getSessionProperties() {
        return pooled();
    }

    public static Properties getConfigurationProperties() {
        return pooled();
    }

    public static Properties getDirectoryProperties() {
        return pooled();
    }

    public static Properties getRuntimeMetadataProperties() {
        return pooled();
    }

    public static Properties getLoggingProperties() {
        return pooled();
    }

    public static Properties getAuditProperties() {
        return pooled();
    }

    public static Properties getDBIDGeneratorProperties() {
        return pooled();
    }

    public static Properties getExtensionProperties() {
        return pooled();
    }
}
