package com.brabelia.common.application.basic;

import com.brabelia.common.application.exception.ApplicationInitializationException;

import java.util.Properties;

/**
 * Base of an application hosted by a service: keeps the environment that initialization sets up.
 */
public abstract class BasicApplication {

    /**
     * Final and created with the object, so getEnvironment never returns null, even before
     * initialize.
     */
    private final BasicEnvironment environment = new BasicEnvironment();

    /** Sets the application properties of the environment. */
    public void initialize(Properties props) throws ApplicationInitializationException {
        environment.setApplicationProperties(props);
    }

    public BasicEnvironment getEnvironment() {
        return environment;
    }
}
