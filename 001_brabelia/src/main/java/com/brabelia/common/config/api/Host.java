package com.brabelia.common.config.api;

/**
 * A host (machine) of the configuration.
 */
public interface Host extends ComponentObject {

    /**
     * Names of the host properties; both getters return null when they are unset.
     */
    String PORT_NUMBER = "hostControllerPortNumber"; //$NON-NLS-1$

    String LOG_DIRECTORY = "brabelia.log.dir"; //$NON-NLS-1$

    /**
     * The port of the host controller (property hostControllerPortNumber).
     */
    String getPort();

    /**
     * The log directory of the host (property brabelia.log.dir).
     */
    String getLogDirectory();
}
