package com.brabelia.metamodels.db.model.util;

import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.JDBCConnectionPoolHelper;
import com.brabelia.common.config.api.ResourceDescriptor;

import java.util.Properties;

/**
 * The properties of the model shredder, from the indexing service's: all of them, plus the
 * connection of the shredder's repository connector (<code>URL</code>, <code>User</code>,
 * <code>Password</code>, <code>Driver</code>) taken from the service's connection pool (its own
 * pool properties, else the resource pool that it names) unless they are set.
 */
public class ECoreShredderPropertiesUtil {

    /**
     * URL is not listed: it is built from the pool's Protocol and Database instead.
     */
    private static final String[] CONNECTOR_NAMES = {"User", "Password", "Driver"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public static Properties getShredderProperties(Properties serviceProps) throws Exception {
        Properties props = new Properties();
        props.putAll(serviceProps);
        Properties pool = serviceProps;
        String poolName = serviceProps.getProperty(JDBCConnectionPoolHelper.RESOURCE_NAME);
        // The service's own pool settings win when they name a Database; an unknown resource gives
        // empty settings, so nothing is added.
        if (serviceProps.getProperty(JDBCConnectionPoolHelper.POOLING + "Database") == null && poolName != null) { //$NON-NLS-1$
            ResourceDescriptor rd = CurrentConfiguration.getResourceDescriptor(poolName);
            pool = rd == null ? new Properties() : rd.getProperties();
        }
        String database = pool.getProperty(JDBCConnectionPoolHelper.POOLING + "Database"); //$NON-NLS-1$
        if (props.getProperty("URL") == null && database != null) { //$NON-NLS-1$
            // E.g. Protocol "derby" and Database "models" give "jdbc:derby:models".
            props.setProperty("URL", "jdbc:" + pool.getProperty(JDBCConnectionPoolHelper.POOLING + "Protocol") + ':' + database); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        for (int i = 0; i < CONNECTOR_NAMES.length; i++) {
            String value = pool.getProperty(JDBCConnectionPoolHelper.POOLING + CONNECTOR_NAMES[i]);
            // A value already set in the service properties is never overwritten.
            if (props.getProperty(CONNECTOR_NAMES[i]) == null && value != null) {
                props.setProperty(CONNECTOR_NAMES[i], value);
            }
        }
        return props;
    }
}
