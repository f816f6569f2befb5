package com.brabelia.installer.server;

/**
 * Locations within a server installation, relative to the installation directory.
 */
public interface Constants {

    /**
     * Directory of the configuration property file.
     */
    String RELATIVE_MMCONFIG_FILE_PATH = "config/"; //$NON-NLS-1$

    /**
     * Directory of the log property file.
     */
    String RELATIVE_LOG_FILE_PATH = "log/"; //$NON-NLS-1$
}
