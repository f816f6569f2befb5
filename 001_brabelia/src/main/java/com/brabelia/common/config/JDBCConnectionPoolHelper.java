package com.brabelia.common.config;

import com.brabelia.common.config.api.ResourceDescriptor;
import com.brabelia.common.config.api.exceptions.ConfigurationException;
import com.brabelia.common.util.crypto.CryptoUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Opens JDBC connections from connection pool properties
 * (<code>brabelia.common.pooling.jdbc.Driver</code>, <code>Protocol</code>, <code>Database</code>,
 * <code>User</code>, <code>Password</code>). Properties without a database name the pool by
 * <code>brabelia.common.pooling.resource.name</code>, a resource pool of the current
 * configuration; without that either, the configuration database of the bootstrap properties is
 * used.
 */
public final class JDBCConnectionPoolHelper {

    /**
     * Prefix of the pool keys: the keys read are this plus Driver, Protocol, Database, User and
     * Password.
     */
    public static final String POOLING = "brabelia.common.pooling.jdbc."; //$NON-NLS-1$
    public static final String RESOURCE_NAME = "brabelia.common.pooling.resource.name"; //$NON-NLS-1$

    private JDBCConnectionPoolHelper() {
    }

    /**
     * @param userName the name of the one asking (for messages); the login is the pool's User
     */
    public static Connection getConnection(Properties env, String userName) throws Exception {
        Properties props = env;
        // Only a missing Database switches property sets; every pool key is then read from the
        // chosen set and env is not read again.
        if (props.getProperty(POOLING + "Database") == null) { //$NON-NLS-1$
            String pool = props.getProperty(RESOURCE_NAME);
            // A missing pool name, or one the current configuration does not know, falls back to
            // its connection properties.
            ResourceDescriptor rd = pool == null ? null : CurrentConfiguration.getResourceDescriptor(pool);
            props = rd != null ? rd.getProperties() : CurrentConfiguration.getConnectionProperties();
        }
        String driver = props.getProperty(POOLING + "Driver"); //$NON-NLS-1$
        // A missing or empty driver skips loading, so DriverManager must already have a driver for
        // the URL.
        if (driver != null && driver.length() > 0) {
            Class.forName(driver);
        }
        // Protocol "h2" and Database "mem:cfg" give "jdbc:h2:mem:cfg".
        String url = "jdbc:" + props.getProperty(POOLING + "Protocol") + ":" + props.getProperty(POOLING + "Database"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        try {
            // The password is read from what CryptoUtil.propertyDecryptEndsWith returns for props,
            // not from props itself.
            return DriverManager.getConnection(url, props.getProperty(POOLING + "User"), CryptoUtil.propertyDecryptEndsWith("PASSWORD", props).getProperty(POOLING + "Password")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } catch (Exception e) {
            // Any failure becomes a ConfigurationException holding the URL and only the cause's
            // message.
            throw new ConfigurationException("Unable to connect " + userName + " to " + url + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * A connection of the resource pool of the current configuration.
     */
    public static Connection getConnection(String resourcePoolName, String userName) throws Exception {
        ResourceDescriptor rd = CurrentConfiguration.getResourceDescriptor(resourcePoolName);
        // Unlike the Properties overload, an unknown pool name is an error here and has no
        // fallback.
        if (rd == null) {
            throw new ConfigurationException("No resource pool " + resourcePoolName + " in the configuration"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return getConnection(rd.getProperties(), userName);
    }
}
