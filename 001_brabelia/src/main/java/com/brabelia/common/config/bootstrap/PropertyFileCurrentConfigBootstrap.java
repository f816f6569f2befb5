/*
 * Loads the bootstrap properties into a fresh Properties object through the thread's context class
 * loader, and turns any exception along the way into a ConfigurationException, so callers deal
 * with one exception type.
 */
package com.brabelia.common.config.bootstrap;

import com.brabelia.common.config.api.exceptions.ConfigurationException;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the bootstrap properties from the <code>brabelia.properties</code> file on the class path
 * (the installation's lib directory).
 */
public class PropertyFileCurrentConfigBootstrap {

    public static final String BOOTSTRAP_FILE = "brabelia.properties"; //$NON-NLS-1$

    public Properties getBootstrapProperties() throws ConfigurationException {
        try {
            // The context class loader, not this class's own loader, decides where the file is
            // found; a missing resource comes back as null rather than as an exception.
            InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(BOOTSTRAP_FILE);
            if (in == null) {
                throw new ConfigurationException("The bootstrap file " + BOOTSTRAP_FILE + " is not on the class path."); //$NON-NLS-1$ //$NON-NLS-2$
            }
            try {
                Properties props = new Properties();
                props.load(in);
                return props;
            } finally {
                // Runs even when load fails; an exception from close itself ends up wrapped by the
                // last catch.
                in.close();
            }
        } catch (ConfigurationException e) {
            // Passed on as is, so the missing-file message is not wrapped inside a second "Unable
            // to read" message.
            throw e;
        } catch (Exception e) {
            throw new ConfigurationException("Unable to read the bootstrap file " + BOOTSTRAP_FILE + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
