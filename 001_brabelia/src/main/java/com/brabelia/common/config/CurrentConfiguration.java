package com.brabelia.common.config;

import com.brabelia.common.config.api.Configuration;
import com.brabelia.common.config.api.ConfigurationModelContainer;
import com.brabelia.common.config.api.Host;
import com.brabelia.common.config.api.ResourceDescriptor;
import com.brabelia.common.config.api.SharedResource;
import com.brabelia.common.config.api.exceptions.ConfigurationException;
import com.brabelia.common.config.bootstrap.PropertyFileCurrentConfigBootstrap;
import com.brabelia.common.util.crypto.CryptoException;
import com.brabelia.common.util.crypto.CryptoUtil;
import com.brabelia.platform.config.spi.jdbc.JDBCConfigurationReader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Properties;

/**
 * The configuration of the running system, read once from the bootstrap properties and kept
 * until reset. The bootstrap properties <code>brabelia.config.connection.*</code> name the
 * configuration database, which holds the Next Startup configuration model; with the system
 * property <code>brabelia.config.none</code> set there is no configuration model.
 */
public final class CurrentConfiguration {

    private static final String CONNECTION = "brabelia.config.connection."; //$NON-NLS-1$
    /**
     * Each name is read as brabelia.config.connection. plus the name, and passed on under
     * JDBCConnectionPoolHelper.POOLING plus the same name.
     */
    private static final String[] NAMES = {"Driver", "Protocol", "Database", "User", "Password"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    private static Properties bootstrapProperties;
    private static ConfigurationModelContainer model;

    private CurrentConfiguration() {
    }

    /**
     * Return the bootstrap properties, reading them on first use after a reset.
     */
    static synchronized Properties getBootstrapProperties() throws ConfigurationException {
        // Read at most once until reset; the keystore is opened during that same read.
        if (bootstrapProperties == null) {
            Properties boot = new PropertyFileCurrentConfigBootstrap().getBootstrapProperties();
            // Without this property CryptoUtil is not initialized here.
            String pwd = boot.getProperty("brabelia.security.password.PasswordKeyStore"); //$NON-NLS-1$
            if (pwd != null) {
                // the key of the installation's keystore, for the encrypted passwords it names
                try {
                    // The installation directory is used as a prefix as it stands, so it must end
                    // with a separator; when it is unset the path starts with "null".
                    CryptoUtil.init(boot.getProperty("brabelia.installationDir") + "lib/metamatrixpki.keystore", pwd.toCharArray()); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (CryptoException e) {
                    throw new ConfigurationException(e.getMessage());
                }
            }
            // Kept only after the keystore is set up, so after a failure the next call reads
            // again.
            bootstrapProperties = boot;
        }
        return bootstrapProperties;
    }

    /**
     * The connection to the configuration database, as connection pool properties.
     */
    static Properties getConnectionProperties() throws ConfigurationException {
        Properties boot = getBootstrapProperties();
        Properties props = new Properties();
        for (int i = 0; i < NAMES.length; i++) {
            String value = boot.getProperty(CONNECTION + NAMES[i]);
            // Unset names are left out instead of being passed on as empty values.
            if (value != null) {
                props.setProperty(JDBCConnectionPoolHelper.POOLING + NAMES[i], value);
            }
        }
        return props;
    }

    /**
     * The Next Startup configuration model of the configuration database; null when
     * <code>brabelia.config.none</code> is set.
     */
    public static synchronized ConfigurationModelContainer getConfigurationModel() throws ConfigurationException {
        // Checked on every call, before the cached model, so setting it later hides a model
        // already read.
        String none = System.getProperty("brabelia.config.none"); //$NON-NLS-1$
        // Any value other than false, in any case, disables the model.
        if (none != null && !none.equalsIgnoreCase("false")) { //$NON-NLS-1$
            return null;
        }
        if (model == null) {
            try {
                Connection conn = JDBCConnectionPoolHelper.getConnection(getConnectionProperties(), "CurrentConfiguration"); //$NON-NLS-1$
                try {
                    model = JDBCConfigurationReader.readModel(conn, Configuration.NEXT_STARTUP_ID);
                } finally {
                    // The connection is closed even when reading the model fails.
                    conn.close();
                }
            } catch (ConfigurationException e) {
                // Rethrown as is, so the catch below does not wrap it.
                throw e;
            } catch (Exception e) {
                throw new ConfigurationException("Unable to read the configuration: " + e.getMessage()); //$NON-NLS-1$
            }
            // A missing model is an error and is not cached, so the next call reads again.
            if (model == null) {
                throw new ConfigurationException("The configuration database holds no " + Configuration.NEXT_STARTUP_ID + " configuration"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return model;
    }

    /**
     * The current configuration, or null when there is none.
     */
    public static Configuration getConfiguration() throws ConfigurationException {
        ConfigurationModelContainer cmc = getConfigurationModel();
        return cmc == null ? null : cmc.getConfiguration();
    }

    /**
     * A copy of the properties of the shared resource; empty when there is no such resource.
     */
    public static Properties getResourceProperties(String resourceName) throws ConfigurationException {
        ConfigurationModelContainer cmc = getConfigurationModel();
        SharedResource r = cmc == null ? null : cmc.getResource(resourceName);
        // A copy, so callers may change it without touching the cached model.
        return r == null ? new Properties() : (Properties)r.getProperties().clone();
    }

    public static ResourceDescriptor getResourceDescriptor(String poolName) throws ConfigurationException {
        Configuration config = getConfiguration();
        return config == null ? null : config.getResourcePool(poolName);
    }

    /**
     * The property of the configuration, else of the bootstrap properties.
     */
    public static String getProperty(String name) throws ConfigurationException {
        Configuration config = getConfiguration();
        String value = config == null ? null : config.getProperty(name);
        // A configuration value wins; the bootstrap properties are used only when the
        // configuration has none or there is no configuration.
        return value != null ? value : getBootstrapProperties().getProperty(name);
    }

    /**
     * The host of the configuration named as this machine, or null.
     */
    public static Host getHost() throws ConfigurationException, UnknownHostException {
        // Hosts match this machine's host name without regard to case, and the first match is
        // returned.
        String name = InetAddress.getLocalHost().getHostName();
        Configuration config = getConfiguration();
        // With no configuration the iterator is null and the loop is skipped.
        for (Iterator it = config == null ? null : config.getHosts().iterator(); it != null && it.hasNext();) {
            Host h = (Host)it.next();
            if (h.getName().equalsIgnoreCase(name)) {
                return h;
            }
        }
        return null;
    }

    /**
     * Drop the configuration read so far, so that changed files are read again on next use.
     */
    public static synchronized void reset() throws ConfigurationException {
        // Nothing is read here; the next call that needs them reads both again.
        bootstrapProperties = null;
        model = null;
    }
}
